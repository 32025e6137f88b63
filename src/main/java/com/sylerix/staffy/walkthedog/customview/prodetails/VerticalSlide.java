/*
 * Stacks its children vertically, each sized exactly to the view, and moves between them by
 * scrolling the whole group. onInterceptTouchEvent records the down point and claims a mostly
 * vertical drag only when the current page's content can scroll no further that way. onTouchEvent
 * then moves the scroll offset with the finger. On release it picks the page and animates there
 * with the Scroller, which computeScroll advances frame by frame. page is the shared state, and
 * the offset never leaves the range of the first two pages.
 */
package com.sylerix.staffy.walkthedog.customview.prodetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two full-size pages, one above the other. Pulling up past the end of the first page's content
 * slides to the second page, and pulling down at the top of the second page slides back. A pull
 * shorter than a fifth of the height springs back. Arriving on the second page calls
 * onShowNextPage.
 */
public class VerticalSlide extends ViewGroup {

    public interface OnShowNextPageListener {
        void onShowNextPage();
    }

    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Index of the resting page, 0 or 1. onLayout and the release animation both scroll to page
     * times the height.
     */
    private int page;
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent; onTouchEvent measures the whole drag from
     * downY.
     */
    private float downX, downY;
    private OnShowNextPageListener onShowNextPageListener;

    public VerticalSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnShowNextPageListener(OnShowNextPageListener onShowNextPageListener) {
        this.onShowNextPageListener = onShowNextPageListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Every child is forced to exactly the parent's size, whatever its own layout params, so
        // each child fills one page.
        child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentWidthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentHeightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i occupies band i: with a height of 800, the second child spans y 800 to 1600.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        scrollTo(0, page * height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // The gesture is left to the children until the vertical movement passes touch
                // slop and outweighs the horizontal one. It is also left to them when there is no
                // second page.
                if (Math.abs(dy) < touchSlop || Math.abs(dy) < Math.abs(ev.getX() - downX) || getChildCount() < 2) {
                    return false;
                }
                // Up on the first page once its content is at the bottom, down on the second once at the top.
                return page == 0 ? dy < 0 && !canScroll(getChildAt(0), 1) : dy > 0 && !canScroll(getChildAt(1), -1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight();
        float dy = event.getY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The offset follows the finger from the page's rest offset, clamped to the two
                // pages. For example, on page 0 with height 1000, dragging up 300 gives dy −300
                // and a scroll of 300.
                scrollTo(0, (int) Math.max(0, Math.min(height, page * height - dy)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With height 1000, a 250-pixel pull changes page and a 150-pixel pull springs
                // back. Direction alone picks the target, and the listener fires only on moving
                // from 0 to 1, before page changes.
                if (Math.abs(dy) > height / 5f && getChildCount() > 1) {
                    int target = dy < 0 ? 1 : 0;
                    if (target > page && onShowNextPageListener != null) {
                        onShowNextPageListener.onShowNextPage();
                    }
                    page = target;
                }
                // Animates over 400 ms from wherever the finger left the offset to the chosen
                // page; invalidate leads to computeScroll.
                scroller.startScroll(0, getScrollY(), 0, page * height - getScrollY(), 400);
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Also searches visible descendants, so a scrollable list nested inside a page holds back the
     * page change until the list reaches its end.
     */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == VISIBLE && canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
