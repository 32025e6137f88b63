/*
 * Draws a grey rounded track and, over it, a rounded fill whose width is shownProgress divided by
 * maxProgress, clamped to the track. setProgress runs a ValueAnimator that raises shownProgress
 * from 0 to the target over the given duration and redraws on every frame, so each call replays
 * the fill from empty.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded bar whose fill grows to progress / maxProgress of the width over the given time.
 */
public class CustomProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Divisor of shownProgress in onDraw; a change shows on the next redraw.
     */
    private int maxProgress = 100;
    private int progressColor = Color.parseColor("#7ed321");
    /**
     * The animated value currently drawn, not the requested target.
     */
    private float shownProgress;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgress(int progress, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as the corner radius gives fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Clamping keeps the fill inside the track: shownProgress 150 with max 100 gives 1.5,
        // drawn as full width, and a negative value draws no fill.
        float fraction = Math.max(0, Math.min(1, shownProgress / maxProgress));
        // The rect keeps the track's top, bottom and left edge, so only the right edge moves.
        rect.right = getWidth() * fraction;
        paint.setColor(progressColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
