/*
 * Base for native ad views: subclasses get the activity and tag, build rootView in initView from
 * data of type T, and report through UIListener.
 */
package com.callevex.nativead.common.container;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 原生广告的界面
 */
public abstract class ContainerUI<T> {

    protected Activity activity;
    protected Object tag;
    protected ViewGroup rootView;

    public ContainerUI(Activity activity, Object tag) {
        this.activity = activity;
        this.tag = tag;
    }

    public abstract void initView(T data, UIListener uiListener);
}
