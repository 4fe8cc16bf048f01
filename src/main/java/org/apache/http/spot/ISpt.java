package org.apache.http.spot;

import android.app.Activity;

/**
 * 插屏广告适配器; 实现类还提供静态的 getInstance(Activity) 与 isEffective(Activity)
 */
public interface ISpt {

    /**
     * Interfaces cannot require static methods, so getInstance and isEffective exist on
     * implementations by convention only.
     */
    void preload(Activity activity);

    void show(Activity activity);
}
