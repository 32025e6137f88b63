/*
 * Fills the region between the bottom edge and a quadratic curve from bottom left to bottom right.
 * play animates domeHeight from 0 to the current height in 500 ms and redraws each frame; the
 * overshoot interpolator carries it past the height for a moment before it settles, so the curve
 * can briefly reach beyond the view's top.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * White dome above the walking panel. It is flat until play, which raises it to the view's full
 * height with an overshoot.
 */
public class SweetView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float domeHeight;

    public SweetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void play() {
        // Reads the height when called, so play must run after layout; before it the height is 0
        // and nothing rises.
        ValueAnimator animator = ValueAnimator.ofFloat(0, getHeight());
        animator.setDuration(500);
        animator.setInterpolator(new OvershootInterpolator(3f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                domeHeight = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight();
        path.reset();
        path.moveTo(0, bottom);
        // A quadratic curve peaks halfway to its control point, so the top sits domeHeight up.
        path.quadTo(getWidth() / 2f, bottom - 2 * domeHeight, getWidth(), bottom);
        path.close();
        canvas.drawPath(path, paint);
    }
}
