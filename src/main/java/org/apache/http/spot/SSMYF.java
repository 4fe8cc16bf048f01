/*
 * Singleton spot source for full-image ads: it counts as usable only when the configured spot full
 * ad list is non-empty, and show asks the SDK for a full image spot tagged "full"; preload does
 * nothing.
 */
package org.apache.http.spot;

import android.app.Activity;
import android.content.Context;

import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;

public class SSMYF implements ISpt {
    static SSMYF instance;
    Context context;

    private SSMYF(Context context) {
        this.context = context;
    }

    public static SSMYF getInstance(Activity activity) {
        if (instance == null) {
            instance = new SSMYF(activity);
        }
        return instance;
    }

    public static boolean isEffective(Activity activity) {
        return Configure.getSpotFullAds(activity).size() > 0;
    }

    @Override
    public void preload(Activity activity) {

    }

    @Override
    public void show(Activity activity) {
        MySDK.getSDK().toSpotFullImg(activity, "full");
    }
}
