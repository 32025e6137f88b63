/*
 * Keeps scrollOffset, how far the items are pushed up, and draws item i centred at middle + i *
 * itemHeight - scrollOffset, so the selected item sits in the middle band once scrollOffset equals
 * selectedIndex * itemHeight. Moves clamp scrollOffset between the first and last item; on release
 * select stores the target, animates scrollOffset to it over 200 ms and reports it at once. The
 * row height comes from the text size, and the preferred height is offset rows on each side plus
 * the middle one.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll wheel of text items. The selected item sits in the middle row between two lines, with
 * offset rows above and below it. Dragging scrolls the items; on release the wheel settles on the
 * item nearest the middle (a tap on another row selects that row) and reports it to the listener.
 * setSeletion moves the wheel without reporting.
 */
public class WheelView extends View {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Movement beyond this from the down point counts as a drag; anything smaller is a tap.
     */
    private final int touchSlop;
    private List<String> items = new ArrayList<>();
    /**
     * Rows on each side of the middle; it affects only measuring.
     */
    private int offset = 1;
    /**
     * Row height in pixels, about 2.2 times the text size; scrollOffset uses the same unit.
     */
    private int itemHeight;
    /**
     * The index the wheel settles on; setItems and the touch code keep it inside the items.
     */
    private int selectedIndex;
    /** Distance the items are scrolled up: selectedIndex * itemHeight once settled. */
    private float scrollOffset;
    private float downY, lastY;
    private boolean dragging;
    /**
     * Kept so a new touch or setSeletion can stop a settle still running.
     */
    private ValueAnimator settleAnimator;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    public void setItems(List<String> items) {
        // Copied, so later changes to the caller's list do not reach the wheel.
        this.items = new ArrayList<>(items);
        // E.g. index 7 with 5 new items becomes 4; with an empty list min gives -1 and max raises
        // it to 0.
        selectedIndex = Math.max(0, Math.min(selectedIndex, this.items.size() - 1));
        scrollOffset = selectedIndex * itemHeight;
        invalidate();
    }

    /**
     * An index outside the items is ignored.
     */
    public void setSeletion(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        selectedIndex = index;
        scrollOffset = index * itemHeight;
        invalidate();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * Rows shown above and below the selected one.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
    }

    /**
     * Text size in sp; the row height follows it.
     */
    public void setTextSize(int sp) {
        paint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        itemHeight = (int) (paint.getTextSize() * 2.2f);
        // Keeps the selected row in the middle after the row height changes.
        scrollOffset = selectedIndex * itemHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. offset 1 with rows of 50 asks for 150 px, which the parent's spec may shrink.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * (offset * 2 + 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        paint.setColor(Color.parseColor("#7ed321"));
        canvas.drawLine(0, middle - itemHeight / 2f, getWidth(), middle - itemHeight / 2f, paint);
        canvas.drawLine(0, middle + itemHeight / 2f, getWidth(), middle + itemHeight / 2f, paint);
        // The row nearest the middle right now, so the dark colour follows the finger during a
        // drag.
        int nearest = Math.round(scrollOffset / itemHeight);
        for (int i = 0; i < items.size(); i++) {
            float centerY = middle + i * itemHeight - scrollOffset;
            // Skips rows lying more than a row beyond the view's edges.
            if (centerY < -itemHeight || centerY > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == nearest ? Color.parseColor("#333333") : Color.parseColor("#bbbbbb"));
            // Subtracting the average of descent and ascent centres the glyphs vertically on
            // centerY.
            canvas.drawText(items.get(i), getWidth() / 2f, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                // downY is kept for the drag test and lastY for the per-move deltas.
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                // Moving the finger down lowers scrollOffset and shows earlier items; e.g. 30 px
                // down from 100 gives 70, never below 0 or past the last item.
                scrollOffset = Math.max(0, Math.min((items.size() - 1) * itemHeight, scrollOffset - (event.getY() - lastY)));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                int target;
                if (dragging) {
                    // Rounds to the nearest row: 130 with rows of 50 gives 2.6, so item 3.
                    target = Math.round(scrollOffset / itemHeight);
                } else {
                    // Rows are counted from the middle one: -1 is the row above it.
                    int row = (int) Math.floor((event.getY() - (getHeight() - itemHeight) / 2f) / itemHeight);
                    // E.g. height 150 with rows of 50: the middle row spans 50 to 100, and a tap
                    // at y 20 gives floor(-30 / 50) = -1, the item above the selection.
                    target = Math.max(0, Math.min(items.size() - 1, selectedIndex + row));
                }
                select(target);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still settles on the nearest row and reports it, like a drag
                // release.
                select(Math.round(scrollOffset / itemHeight));
                break;
        }
        return true;
    }

    private void select(int index) {
        selectedIndex = index;
        // Starts from wherever the drag left the items, so the motion continues from the current
        // position.
        settleAnimator = ValueAnimator.ofFloat(scrollOffset, index * itemHeight);
        settleAnimator.setDuration(200);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.start();
        // Reported when the settle starts, not when it ends, and also when the index did not
        // change.
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(index, items.get(index));
        }
    }
}
