/*
 * Builds the client object sent in every request body from the app info, the device info and
 * platform build fields. Top-level keys describe the SDK, app and OS. Device details go into a
 * nested "ex" object that is attached at the end.
 */
package cn.alletia.nga.shell.api;

import android.os.Build;

import cn.alletia.nga.shell.log.Logger2;
import cn.alletia.nga.shell.log.info.DeviceInfoTask;
import cn.alletia.nga.shell.log.info.StatTask;

import org.json.JSONException;
import org.json.JSONObject;

class CommonParams {

    private static final String EX_KEY = "ex";

    static JSONObject buildParams(StatTask appInfo, DeviceInfoTask deviceInfo) throws JSONException {

        // putOpt skips null values, so a field whose getter returns null is simply absent.
        JSONObject params = new JSONObject();
        JSONObject ex = new JSONObject();
        // A failure at any step, such as a null info object, is logged and the fields set so far
        // are returned. Because "ex" is attached last, it is missing whenever any earlier step
        // fails.
        try {
            params.putOpt("did", deviceInfo.getDeviceId());
            params.putOpt("shellVer", SdkVersion.getVersionName());
            params.putOpt("shellBaseVer", SdkVersion.getSdkVersion(appInfo.getContext()));
            params.putOpt("sdkVer", "unknown");
            params.putOpt("pkgName", appInfo.getPackageName());
            params.putOpt("apiVer", "V2");
            params.putOpt("caller","android_sdk");
            params.putOpt("os", appInfo.getOs());
            params.putOpt("sid", deviceInfo.getSid());
            params.putOpt("osVer", appInfo.getOsVersion());
            // The device clock plus the stored offset, in milliseconds.
            params.putOpt("t", System.currentTimeMillis() + deviceInfo.getTimeOffset());
            params.putOpt("ch", "unknown");
            params.putOpt("appId", appInfo.getAppId());
            params.putOpt("cpVC", appInfo.getVersionCode());
            params.putOpt("cpVN", appInfo.getVersionName());
            // Width 1080 and height 1920 give "1080*1920".
            ex.putOpt("res", deviceInfo.getWidth() + "*" + deviceInfo.getHeight());
            // "l" maps to 1; any other value, including null, maps to 2.
            ex.putOpt("orientation", "l".equals(deviceInfo.getOrientation()) ? 1 : 2);
            ex.putOpt("ip", deviceInfo.getIp());
            ex.putOpt("imei", deviceInfo.getImei());
            ex.putOpt("imsi", deviceInfo.getImsi());
            ex.putOpt("mac", deviceInfo.getMac());
            // A null network type makes toString throw, so none of the fields below it are set.
            ex.putOpt("network", deviceInfo.getNetworkType().toString());
            ex.putOpt("model", Build.MODEL);
            ex.putOpt("brand", Build.MANUFACTURER);
            ex.putOpt("ppi", deviceInfo.getPpi());
            ex.putOpt("apiLevel", Build.VERSION.SDK_INT);
            ex.putOpt("build", 181228202150L);
            ex.putOpt("deviceType", deviceInfo.getDeviceType());
            ex.putOpt("androidId", deviceInfo.getAndroidId());
            ex.putOpt("operator", deviceInfo.getOperator());
            ex.putOpt("ua", deviceInfo.getUserAgent());
            ex.putOpt("language", deviceInfo.getLanguage());
            ex.putOpt("country", deviceInfo.getCountry());
            params.put(EX_KEY, ex);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return params;
    }

}
