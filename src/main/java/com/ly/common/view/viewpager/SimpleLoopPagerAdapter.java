/*
 * Adapts a list of beans to a looping pager: subclasses build each page view from its bean and
 * receive click and page-selected callbacks with that bean. The page-change listener turns the
 * pager's raw position into a list index with a modulo by the list size. addAll and clearAddAll
 * change the list, then call notifyDataSetChanged.
 */
package com.ly.common.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleLoopPagerAdapter<T> extends LoopPagerAdapter {

    /**
     * Shared by the page-change listener and every page view; the one-argument constructor starts
     * it as an empty ArrayList.
     */
    private List<T> list_bean;

    public SimpleLoopPagerAdapter(LoopViewPager loopViewPager) {
        this(loopViewPager, new ArrayList<T>());
    }

    public SimpleLoopPagerAdapter(LoopViewPager loopViewPager, List<T> list_bean) {
        super(loopViewPager);
        this.list_bean = list_bean;

        loopViewPager.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Raw positions can exceed the list size, so the modulo wraps them; for example,
                // with 3 beans, position 4 selects bean 1.
                onViewPageSelected(position, list_bean.get(position % getRealCount()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // Indexes the list directly with no modulo, so the position passed here must already be
        // between 0 and size minus 1.
        final View view = getView(position, list_bean.get(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position, view, list_bean.get(position));
            }
        });
        return view;
    }

    public abstract View getView(int pos, T bean);

    public abstract void onItemClick(int pos, View view, T bean);

    /**
     * viewpaer切换时回调
     */
    public abstract void onViewPageSelected(int pos, T bean);

    @Override
    public int getRealCount() {
        return list_bean.size();
    }

    public int addAll(List<T> list) {
        list_bean.addAll(list);
        notifyDataSetChanged();
        // Returns how many items were passed in, not the new total size.
        return list.size();
    }

    public int clearAddAll(List<T> list) {
        list_bean.clear();
        list_bean.addAll(list);
        notifyDataSetChanged();
        return list.size();
    }
}
