/*
 * Records the down point, then on every move compares horizontal with vertical travel from it and
 * tells the parent chain whether it may intercept, before ViewPager handles the event as usual.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager used as a list header: once a drag turns out horizontal, the list above it stops
 * intercepting, so paging is not taken over by the list's vertical scroll.
 */
public class ListHeadViewPager extends ViewPager {
    private float downX, downY;

    public ListHeadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                boolean horizontal = Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY);
                // Decided again on each move; passing false lets the parent intercept again.
                getParent().requestDisallowInterceptTouchEvent(horizontal);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
