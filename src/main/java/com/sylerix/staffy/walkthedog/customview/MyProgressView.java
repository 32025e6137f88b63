/*
 * Rotates a 270-degree arc: one ValueAnimator, built on the first start, loops the start angle
 * from 0 to 360 every second with linear timing and redraws each frame. start shows the view and
 * runs the animator, stop cancels it and hides the view, and the four loading methods are aliases
 * of these two.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading spinner: a green arc turning in the middle of the view. It is hidden until start and
 * hidden again by stop.
 */
public class MyProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * Null until the first start, then reused, so the update listener is added only once.
     */
    private ValueAnimator animator;
    private float angle;

    public MyProgressView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.parseColor("#7ed321"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setVisibility(GONE);
    }

    public void start() {
        setVisibility(VISIBLE);
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    angle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(GONE);
    }

    public void startLoading() {
        start();
    }

    public void stopLoading() {
        stop();
    }

    public void showLoading() {
        start();
    }

    public void hideLoading() {
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius fits inside the view less the stroke width, capped at 20 dp; e.g. a 30 px
        // wide view with a 3 px stroke gives 12 px.
        float radius = Math.min(Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth(),
                20 * getResources().getDisplayMetrics().density);
        arcBounds.set(getWidth() / 2f - radius, getHeight() / 2f - radius,
                getWidth() / 2f + radius, getHeight() / 2f + radius);
        // The 270-degree sweep leaves a quarter gap that makes the rotation visible.
        canvas.drawArc(arcBounds, angle, 270, false, paint);
    }
}
