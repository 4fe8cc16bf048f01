/*
 * Builds the JSON profile sent with logs, in five sections: device, sim, config, app and sdk.
 * buildJson puts these under a format version, and each section comes from its own protected
 * builder, so a subclass can replace one section. Values come from LogContext.LogParams,
 * android.os.Build, the default Locale and TimeZone, and helper utilities, most of which read
 * CommonVars.context. Each builder catches its own exceptions, so a failing key ends that section
 * early but keeps the keys already put. buildJson returns whatever was assembled.
 */
package cn.uc.paysdk.log.info;

import android.os.Build;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;
import cn.uc.paysdk.common.utils.MCCCode;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.utils.PackageUtil;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.log.LogContext;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 *  @class LogInfoCollector
 *  @brief 信息收集器
 *  用于从设备、Sim卡、配置、应用、SDK等方面收集信息
 */
public class LogInfoCollector {

	/**
	 * This version is written as the string "1" under the key ver.
	 */
	public static final int FORMAT_VERSION = 1;
	
	public LogInfoCollector(){}
	
	/*
	 * 汇总各方面信息，用于上传
	 * @param logParams 日志参数
	 */
	public JSONObject buildJson(LogContext.LogParams logParams) {
		JSONObject log = new JSONObject();
		try {
			log.put("ver", FORMAT_VERSION+"");
			log.put("device", buildDeviceJson(logParams));
			log.put("sim", buildSimJson(logParams));
			log.put("config", buildConfigJson(logParams));
			log.put("app", buildAppJson(logParams));
			log.put("sdk", buildSdkJson(logParams));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return log;
	}
	
	/*
	 * 收集设备信息
	 * @param logPrams 日志参数
	 * @return 设备信息
	 */
	@SuppressWarnings("deprecation")
	protected JSONObject buildDeviceJson(LogContext.LogParams logPrams) {
		JSONObject device = new JSONObject();
		try {
			device.put("os", logPrams.getOs());
			device.put("osver", logPrams.getOsVer());
			// The API level and other numbers are stored as strings, so the server sees text
			// values.
			device.put("api", Build.VERSION.SDK_INT+"");
			device.put("screen", DeviceInfoUtil.getScreenPixels(CommonVars.context));
			device.put("ram", StorageUtil.getRamSize());
			device.put("inmem", StorageUtil.formatSize(StorageUtil.getInternalStorageAvaliableSize(CommonVars.context)));
			device.put("exmem", StorageUtil.formatSize(StorageUtil.getExternalStorageAvaliableSize(CommonVars.context)));
			device.put("model", Build.MODEL);
			device.put("manufacturer", Build.MANUFACTURER);
			device.put("product", Build.PRODUCT);
			device.put("device", Build.DEVICE);
			device.put("imei", logPrams.getImei());
			device.put("mac", logPrams.getMac());
			device.put("display", Build.DISPLAY);
			device.put("brand", Build.BRAND);
			// Build.CPU_ABI and CPU_ABI2 are deprecated fields, which is why the method carries
			// @SuppressWarnings("deprecation").
			device.put("abi", Build.CPU_ABI);
			device.put("abi2", Build.CPU_ABI2);
			device.put("utdid", logPrams.getUtdid());
			device.put("dpi", DeviceInfoUtil.getScreenDpi(CommonVars.context)+"");
			device.put("opengl", DeviceInfoUtil.getVersionFromPackageManager(CommonVars.context)+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return device;
	}

	/*
	 * 收集SIM卡信息
	 * @param logPrams 日志参数
	 * @return sim卡信息
	 */
	protected JSONObject buildSimJson(LogContext.LogParams logPrams) {
		JSONObject sim = new JSONObject();
		try {
			sim.put("phone", logPrams.getPhone());
			sim.put("imsi", logPrams.getImsi());
			sim.put("iccid", logPrams.getIccid());
			sim.put("simoper", logPrams.getSimOper());
			// The first three digits of the SIM operator are the mobile country code; for example,
			// 46000 gives 460, which is looked up in MCCCode.array. A non-numeric prefix throws
			// and drops only country, since the keys before it are already put.
			if(logPrams.getSimOper().length() >= 3)
				sim.put("country", MCCCode.array.get(Integer.valueOf(logPrams.getSimOper().substring(0,3)).intValue()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sim;
	}
	
	protected JSONObject buildAppJson(LogContext.LogParams logParams) {
		JSONObject app = new JSONObject();
		try {
			app.put("ci", logParams.getCi());
			app.put("biz_id", logParams.getBizId());
			app.put("gameid", logParams.getGameId());
			app.put("gamesdkver", logParams.getGameSdkVer());
			// The package name uses the context from logParams, while the device section uses
			// CommonVars.context.
			String packageName = PackageUtil.getPkgName(logParams.getContext());
			app.put("pkgname", packageName);
			app.put("verName", PackageUtil.getPackageVersionName(logParams.getContext(), packageName));
			app.put("chid", logParams.getChid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return app;
	}
	
	protected JSONObject buildSdkJson(LogContext.LogParams logParams) {
		JSONObject sdk = new JSONObject();
		try {
			//shell版本号
			sdk.put("shell", "7.0.1.0");
			sdk.put("sdkver", CommonVars.SDK_VERSION);
			String nativeVer = NativeApi.getVersion();
			sdk.put("sover", nativeVer);
			// Both timestamps are read from stored user data under the keys firstTimeUsed and
			// onlineUpdateTime.
			sdk.put("first_used_t", SharePreferenceCustom.getUserdata(CommonVars.context, "firstTimeUsed"));
			sdk.put("upgrade_t", SharePreferenceCustom.getUserdata(CommonVars.context, "onlineUpdateTime"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdk;
	}
	
	protected JSONObject buildConfigJson(LogContext.LogParams logParams) {
		JSONObject config = new JSONObject();
		try {
			config.put("language", Locale.getDefault().getDisplayLanguage());
			config.put("country", Locale.getDefault().getCountry());
			// This is the short standard-time name, with daylight saving ignored.
			config.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}
    
}
