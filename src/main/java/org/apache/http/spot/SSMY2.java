/*
 * Singleton spot source that loads an ad into a splash dialog and shows the dialog once loading
 * succeeds. If loading fails, it falls back to the SDK's popup ad check for the activity passed to
 * show.
 */
package org.apache.http.spot;

import android.app.Activity;
import android.content.Context;

import com.callevex.ads.AdCallback;
import com.callevex.ads.SplashDialog;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.Logger2;

public class SSMY2 implements ISpt {
    Context context;
    static SSMY2 instance;
    SplashDialog loader;
    private SSMY2(Context context){
       this.context=context;
       // The dialog stays bound to the first activity that created the singleton, even when later
       // calls to show pass another activity.
       loader=new SplashDialog((Activity) context);
    }
    public static SSMY2 getInstance(Activity activity){
        if(instance==null){
            instance=new SSMY2(activity);
        }
        return instance;
    }
    public static boolean isEffective(Activity activity){
        return Configure.getAppCount(activity)>0;
    }
    @Override
    public void preload(Activity activity) {
    }

    @Override
    public void show(final Activity activity) {
        Logger2.log("","====================ssmy2======show====");
        loader.loadAd(activity, new AdCallback() {
            @Override
            public void error() {
                super.error();
                MySDK.getSDK().showPopAdCheck(activity);
            }
            @Override
            public void loaded() {
                super.loaded();

                loader.showDialog();
            }
        });
    }
}
