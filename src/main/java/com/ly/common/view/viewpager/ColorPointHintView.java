/*
 * Page indicator that draws count dots and fills the current index with focusColor. initView
 * resets the highlight to the first dot and setCurrent moves it; both redraw.
 */
package com.ly.common.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 页面指示圆点
 */
public class ColorPointHintView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int focusColor;
    private final int normalColor;
    private int count;
    private int current;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    public void initView(int count) {
        this.count = count;
        this.current = 0;
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            // Dot diameter equals the view height, and centres sit 3 radii apart, leaving one
            // radius of gap: height 20 gives centres at 10, 40 and 70.
            canvas.drawCircle(radius * (3 * i + 1), radius, radius, paint);
        }
    }
}
