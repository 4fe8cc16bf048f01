/*
 * Pager adapter that reports Integer.MAX_VALUE pages when there are at least two real ones and
 * maps each page back with modulo. A data change also calls the pager's initHint.
 */
package com.ly.common.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 循环页面: 多于一页时页数无限, getView 收到真实的下标
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    private final LoopViewPager loopViewPager;

    public LoopPagerAdapter(LoopViewPager loopViewPager) {
        this.loopViewPager = loopViewPager;
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount() <= 1 ? getRealCount() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, since instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // E.g. with 3 real pages, position 7 maps to 1; with 0 real pages getCount is 0, so no
        // item is requested.
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        loopViewPager.initHint();
    }
}
