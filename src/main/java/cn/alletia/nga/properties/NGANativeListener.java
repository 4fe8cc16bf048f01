/*
 * Native ad callbacks, adding a per-item status change that carries an extra string map.
 */
package cn.alletia.nga.properties;

import java.util.Map;

public interface NGANativeListener extends NGAListener {

    void onAdStatusChanged(NGANativeAdData data, int status, Map<String, String> extra);
}
