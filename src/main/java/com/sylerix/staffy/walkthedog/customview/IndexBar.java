/*
 * Draws the section strings centred in equal horizontal bands down the view and maps touch
 * positions back to a band. Every touch event is consumed so the gesture stays with this view;
 * down and move clamp the band and call the filter with the raw y, the band index and its text,
 * while up and cancel send -1.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter index. The sections share the height equally; touching or dragging over one
 * reports its index and text, and lifting the finger reports index -1 with null text.
 */
public class IndexBar extends View {

    public interface IIndexBarFilter {
        void onIndexChanged(float sideIndexY, int sideIndexIndex, String text);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty by default, so drawing and touch do nothing until setSections; the given array is
     * kept, not copied.
     */
    private String[] sections = new String[0];
    private IIndexBarFilter indexBarFilter;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSections(String[] sections) {
        this.sections = sections;
        invalidate();
    }

    public void setIndexBarFilter(IIndexBarFilter indexBarFilter) {
        this.indexBarFilter = indexBarFilter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sections.length == 0) {
            return;
        }
        float itemHeight = (float) getHeight() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            // Adding a third of the text size lowers the baseline so the glyphs sit roughly
            // centred in their band.
            canvas.drawText(sections[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Still returns true, so events are consumed even with nothing to report.
        if (sections.length == 0 || indexBarFilter == null) {
            return true;
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // E.g. height 260 with 26 sections: y 55 gives 5.5, truncated to band 5.
                int index = (int) (y / getHeight() * sections.length);
                // A drag past the top or bottom gives y outside the view; clamping keeps the index
                // inside the array.
                index = Math.max(0, Math.min(sections.length - 1, index));
                indexBarFilter.onIndexChanged(y, index, sections[index]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indexBarFilter.onIndexChanged(y, -1, null);
                break;
        }
        return true;
    }
}
