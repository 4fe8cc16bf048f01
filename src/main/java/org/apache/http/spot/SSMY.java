/*
 * Singleton spot source that passes an activity to the SDK's toSpot call, and counts as usable
 * only when the configured app count is above zero; preload does nothing.
 */
package org.apache.http.spot;

import android.app.Activity;
import android.content.Context;

import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;

public class SSMY implements ISpt{
    Context context;
    static SSMY instance;
    private SSMY(Context context){
        this.context=context;
    }
    /**
     * Only the first caller's activity is stored, and later calls return that instance whatever
     * activity they pass.
     */
    public static SSMY getInstance(Activity activity){
        if(instance==null){
            instance=new SSMY(activity);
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
    public void show(Activity activity) {
        // An embedded activity shows the spot on its parent
        MySDK.getSDK().toSpot(activity.getParent()!=null?activity.getParent():activity,true);
    }
}
