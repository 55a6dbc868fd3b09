/*
 * Stand-in for the PageIndicatorView library (com.rd, not served by the registries here): a row of dots, the
 * selected one filled; only the members the SDK calls.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    private static final int COUNT = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selection;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        for (int i = 0; i < COUNT; i++) {
            paint.setAlpha(i == selection ? 255 : 80);
            canvas.drawCircle(getWidth() / 2f + (i - (COUNT - 1) / 2f) * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
