/*
 * Pairs a tag name and a class name with the AdController obtained for this entry, which checks
 * effectiveness and builds the platform adapter. The adapter is created on first request and then
 * kept. The needs and enabled flags all return true here.
 */
package com.callevex.entry;

import android.app.Activity;

import com.callevex.ads.AdController;

import org.apache.http.b.IBa;

/**
 * 广告适配器: 标签与适配器类
 */
public class AdEntry {

    private final String tagName;
    private final String className;
    private IBa adapter;

    public AdEntry(String tagName, String className) {
        this.tagName = tagName;
        this.className = className;
    }

    public String getTagName() {
        return tagName;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Asks AdController.getInstance with this entry on every call; whether that gives a shared
     * controller is decided there.
     */
    public AdController getController() {
        return AdController.getInstance(this);
    }

    public boolean isEffective(Activity activity) {
        return getController().isEffective(activity);
    }

    /**
     * 平台适配器,由 AdController.createAdapter 创建一次(创建不需要 Activity)
     */
    public IBa getAdapter() {
        // The null test means a created adapter is reused on later calls; if createAdapter returns
        // null, the next call tries again.
        if (adapter == null) {
            adapter = getController().createAdapter(null);
        }
        return adapter;
    }

    public boolean needsLoad() {
        return true;
    }

    public boolean needsDestroy() {
        return true;
    }

    public boolean needsStart() {
        return true;
    }

    public boolean needsStop() {
        return true;
    }

    public boolean needsResume() {
        return true;
    }

    public boolean needsBack() {
        return true;
    }

    public boolean isShowEnabled() {
        return true;
    }

    public boolean isHideEnabled() {
        return true;
    }
}
