/*
 * Checks the looping pager end to end under Robolectric. With three items and a 3000 ms play
 * delay, the pager starts on a position showing "a", and the hint view becomes its child. Manual
 * jumps and clicks reach the adapter's callbacks in order, and auto-play advances one page per
 * delay, but only while the pager is attached to the window. A single item gets no hint and no
 * looping. Items added through addAll before setAdapter are also selectable.
 */
package com.ly.common.view.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleLooperViewPagerTest {
    /**
     * Records adapter callbacks in the order they fire, so one toString comparison checks both
     * which callbacks ran and their order.
     */
    private final List<String> events = new ArrayList<>();

    private SimpleLoopPagerAdapter<String> adapter(final Activity activity, LoopViewPager pager, String... items) {
        return new SimpleLoopPagerAdapter<String>(pager, new ArrayList<>(Arrays.asList(items))) {
            @Override
            public View getView(int pos, String bean) {
                TextView view = new TextView(activity);
                view.setText(bean);
                return view;
            }

            @Override
            public void onItemClick(int pos, View view, String bean) {
                events.add("click " + bean);
            }

            @Override
            public void onViewPageSelected(int pos, String bean) {
                events.add("selected " + bean);
            }
        };
    }

    /**
     * Scans the pager's current child views for the one whose text matches. Every child is cast to
     * TextView, so this only works with the adapters built here. Returns null when no loaded page
     * shows that text.
     */
    private static View pageShowing(ViewPager viewPager, String text) {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void pagesLoopAndAdvanceAfterThePlayDelay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleLooperViewPager<String> pager = new SimpleLooperViewPager<>(activity);
        activity.setContentView(pager);
        ColorPointHintView hint = new ColorPointHintView(activity, Color.WHITE, Color.GRAY);
        pager.setAdapter(adapter(activity, pager, "a", "b", "c"), 3000, hint);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager viewPager = pager.getViewPager();
        assertEquals(pager, hint.getParent());
        int start = viewPager.getCurrentItem();
        // A position that is a multiple of 3 maps to item 0, "a". With three items, start + 2 then
        // shows "c" and start + 3 shows "a" again.
        assertEquals(0, start % 3);

        // Jumping without smooth scroll fires selection immediately, giving "selected c" and then
        // "selected a".
        viewPager.setCurrentItem(start + 2, false);
        viewPager.setCurrentItem(start + 3, false);
        shadowOf(Looper.getMainLooper()).idle();
        pageShowing(viewPager, "a").performClick();
        // One play delay of 3000 ms moves start + 3 to start + 4, which is item 1, "b".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(start + 4, viewPager.getCurrentItem());
        assertEquals("[selected a, selected c, selected a, click a, selected b]", events.toString());

        // off the screen the pages stay; back on it they advance again
        activity.setContentView(new View(activity));
        // Two full delays pass while the pager is detached, yet the position must not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(start + 4, viewPager.getCurrentItem());
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // After reattaching, a single delay advances the pager by exactly one page.
        assertEquals(start + 5, viewPager.getCurrentItem());

        SimpleLooperViewPager<String> single = new SimpleLooperViewPager<>(activity);
        ColorPointHintView unused = new ColorPointHintView(activity, Color.WHITE, Color.GRAY);
        // Uses the overload without a delay, and only one item, so the hint must stay unattached
        // and the count must be 1 rather than a looping count.
        single.setAdapter(adapter(activity, single, "only"), unused);
        assertNull(unused.getParent());
        assertEquals(1, single.getViewPager().getAdapter().getCount());

        SimpleLoopPagerAdapter<String> later = new SimpleLoopPagerAdapter<String>(single) {
            @Override
            public View getView(int pos, String bean) {
                return new TextView(activity);
            }

            @Override
            public void onItemClick(int pos, View view, String bean) {
            }

            @Override
            public void onViewPageSelected(int pos, String bean) {
                events.add("later " + bean);
            }
        };
        // addAll is expected to return how many items it added, here 2.
        assertEquals(2, later.addAll(Arrays.asList("x", "y")));
        single.setAdapter(later, unused);
        // Moving one position on from "x" should select "y". The failure message is the full event
        // list.
        single.getViewPager().setCurrentItem(single.getViewPager().getCurrentItem() + 1, false);
        assertTrue(events.toString(), events.contains("later y"));
    }
}
