/*
 * Extends LoopViewPager with setAdapter overloads that take a SimpleLoopPagerAdapter. When the
 * adapter has one item or none, they pass null to setHintView; otherwise they pass the given
 * ColorPointHintView. The hint view is set before the adapter is attached, and the interval
 * overload also calls setPlayDelay first.
 */
package com.ly.common.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

public class SimpleLooperViewPager<T> extends LoopViewPager {
    private Context context;

    public SimpleLooperViewPager(Context context) {
        this(context, null);
    }

    public SimpleLooperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setAdapter(SimpleLoopPagerAdapter simpleLoopPagerAdapter, ColorPointHintView hintView) {
        // For example, a single-bean adapter gets setHintView(null) in place of hintView.
        if (simpleLoopPagerAdapter.getRealCount() <= 1) {
            setHintView(null);
        } else {
            setHintView(hintView);
        }
        setAdapter(simpleLoopPagerAdapter);
    }

    public void setAdapter(SimpleLoopPagerAdapter simpleLoopPagerAdapter, int interval, ColorPointHintView hint) {
        if (simpleLoopPagerAdapter.getRealCount() <= 1) {
            setHintView(null);
        } else {
            setHintView(hint);
        }
        // The delay is set before the adapter is attached.
        setPlayDelay(interval);
        setAdapter(simpleLoopPagerAdapter);
    }

}
