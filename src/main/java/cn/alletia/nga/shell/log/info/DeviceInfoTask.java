/*
 * Collects device, screen, locale and network attributes for stat reports, reading each one from
 * the application context on demand. The IP, IMEI, IMSI, MAC, network-type and operator lookups
 * catch exceptions and return a fallback string instead of failing. Each instance carries its own
 * random session id, so a new instance starts a new session.
 */
package cn.alletia.nga.shell.log.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.alletia.nga.shell.device.UtdidReader;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfoTask {

    private final Context context;
    // Random UUID per instance. It stays constant for that object's lifetime.
    private final String sid = UUID.randomUUID().toString();

    public DeviceInfoTask(Context context) {
        // Keeps the application context rather than the caller's, so holding this object does not
        // retain an Activity.
        this.context = context.getApplicationContext();
    }

    public String getDeviceId() {
        return UtdidReader.getUtdid(context);
    }

    public String getSid() {
        return sid;
    }

    public long getTimeOffset() {
        // Always 0, so no clock offset is applied.
        return 0;
    }

    public int getWidth() {
        return metrics().widthPixels;
    }

    public int getHeight() {
        return metrics().heightPixels;
    }

    public String getOrientation() {
        // Every orientation other than landscape, including undefined, maps to "p".
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
    }

    public String getIp() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order. IPv6
            // addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // Reached when nothing matches or the enumeration throws.
        return "";
    }

    public String getImei() {
        try {
            // Any exception, such as a SecurityException from a missing permission, gives an empty
            // string. A null from the platform is passed through unchanged.
            return telephony().getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public String getImsi() {
        try {
            return telephony().getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    public String getMac() {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A null Wi-Fi service or connection info throws inside the try and gives an empty
            // string.
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A connected network gives its type name, such as WIFI or MOBILE. No active network,
            // or one that is not connected, gives "none", and a failure gives "unknown".
            return info != null && info.isConnected() ? info.getTypeName() : "none";
        } catch (Exception e) {
            return "unknown";
        }
    }

    public int getPpi() {
        // Reports the display density bucket in dpi as the ppi value.
        return metrics().densityDpi;
    }

    public String getDeviceType() {
        // Masks screenLayout down to its size bits. Large and xlarge count as "pad"; small, normal
        // and undefined count as "phone".
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    public String getAndroidId() {
        // Not wrapped in a try, so a failure here reaches the caller.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getOperator() {
        try {
            return telephony().getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    public String getUserAgent() {
        // JVM property. It is null if the property is not set.
        return System.getProperty("http.agent");
    }

    public String getLanguage() {
        // Reads the default locale at call time, so later locale changes are reflected.
        return Locale.getDefault().getLanguage();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    private DisplayMetrics metrics() {
        // Fetched on every call rather than cached, so it follows configuration changes.
        return context.getResources().getDisplayMetrics();
    }

    private TelephonyManager telephony() {
        // Resolved on every call. Callers wrap its use in a try.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
