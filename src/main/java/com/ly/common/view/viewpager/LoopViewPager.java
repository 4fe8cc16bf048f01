/*
 * Wraps a ViewPager in a RelativeLayout to make an endlessly scrolling carousel with auto-advance
 * and an optional point indicator. setAdapter starts near the middle of the int range, so the user
 * can swipe far either way. A main-thread Handler reposts playNext every playDelay ms. play()
 * resets that timer whenever the adapter, the delay or the window attachment changes, and
 * detaching stops it. Page positions are mapped to real pages by modulo for the hint.
 */
package com.ly.common.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 无限循环的 ViewPager: 在窗口上时每 playDelay 毫秒翻到下一页,圆点指示真实页
 */
public class LoopViewPager extends RelativeLayout {

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ColorPointHintView hintView;
    private int playDelay;

    /**
     * Advances one page and then reschedules itself, so a single post keeps the loop going until
     * removeCallbacks.
     */
    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            handler.postDelayed(this, playDelay);
        }
    };

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position % getRealCount());
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        int realCount = getRealCount();
        if (realCount > 1) {
            int middle = Integer.MAX_VALUE / 2;
            // Rounding down to a multiple of realCount makes the start map to real page 0; for 4
            // pages, 1073741823 - 3 = 1073741820, and 1073741820 % 4 = 0.
            viewPager.setCurrentItem(middle - middle % realCount, false);
        }
        initHint();
        play();
    }

    public void setHintView(ColorPointHintView hint) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = hint;
        if (hint != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 20);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
            addView(hint, params);
            initHint();
        }
    }

    public void setPlayDelay(int playDelay) {
        this.playDelay = playDelay;
        play();
    }

    void initHint() {
        if (hintView != null) {
            hintView.initView(getRealCount());
        }
    }

    /**
     * Any other adapter, or no adapter, counts as 0 real pages, which keeps play() from
     * scheduling.
     */
    private int getRealCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(playNext);
        super.onDetachedFromWindow();
    }

    private void play() {
        handler.removeCallbacks(playNext);
        // With one or zero real pages, or a delay that is not positive, autoplay stays off.
        if (playDelay > 0 && getRealCount() > 1) {
            handler.postDelayed(playNext, playDelay);
        }
    }
}
