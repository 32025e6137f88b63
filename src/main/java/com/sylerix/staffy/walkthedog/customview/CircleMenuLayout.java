/*
 * Lays out children in a ring. onMeasure makes the layout a square and every child a square a
 * quarter of its side. onLayout places each child's centre on a circle sized so that the outer
 * children touch the edges.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Square menu that places its children evenly on a circle, the first one at the top.
 */
public class CircleMenuLayout extends ViewGroup {

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // With an unbounded height, as in a scroll view, the height size means nothing, so the
        // width alone sets the square.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = MeasureSpec.getSize(widthMeasureSpec);
        }
        int childSpec = MeasureSpec.makeMeasureSpec(size / 4, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the width is used, relying on the square set in onMeasure.
        int size = r - l;
        int count = getChildCount();
        // The radius is 3/8 of the side, so a child's far edge lands on the border: the centre is
        // 3size/8 from the middle, plus half of size/4. For size 400 the radius is 150, and the
        // top child spans 150 to 250 across and 0 to 100 down.
        float radius = (size - size / 4f) / 2;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Starting at -π/2 puts child 0 at the top. Since y grows downward, the rest follow
            // clockwise, so four children go top, right, bottom, left.
            double angle = 2 * Math.PI * i / count - Math.PI / 2;
            int cx = (int) (size / 2 + radius * Math.cos(angle));
            int cy = (int) (size / 2 + radius * Math.sin(angle));
            int half = child.getMeasuredWidth() / 2;
            child.layout(cx - half, cy - half, cx + half, cy + half);
        }
    }
}
