/*
 * Holds the inputs of one ad request: activity, app id, position id, view container, and a
 * listener whose type each subclass fixes. The four request values are fixed at construction, and
 * only the listener can change afterwards.
 */
package cn.alletia.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 广告请求属性
 */
public abstract class NGAProperties<L extends NGAListener> {

    private final Activity activity;
    private final String appId;
    private final String posId;
    private final ViewGroup container;
    /**
     * Not final, so it can be set after construction; it is null until setListener is called.
     */
    private L listener;

    /**
     * Package-private, so only subclasses in this package can build request properties.
     */
    NGAProperties(Activity activity, String appId, String posId, ViewGroup container) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.container = container;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public String getPosId() {
        return posId;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public L getListener() {
        return listener;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }
}
