/*
 * Native ad request settings built from a map: appId and posId are read from its entries, and the
 * container is always null.
 */
package cn.alletia.nga.properties;

import android.app.Activity;

import java.util.Map;

public class NGANativeProperties extends NGAProperties<NGANativeListener> {

    public NGANativeProperties(Activity activity, Map<String, Object> extra) {
        super(activity, (String) extra.get("appId"), (String) extra.get("posId"), null);
    }
}
