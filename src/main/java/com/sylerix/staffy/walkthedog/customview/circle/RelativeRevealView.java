/*
 * Clips its children to a circle whose centre and radius are driven by a single ValueAnimator.
 * Every public reveal method ends in animateCircle, which cancels any running reveal, sets the
 * centre and starting radius, turns clipping on and animates the radius; dispatchDraw reads those
 * fields on every frame. startReveal and animateReveal do the same as openReveal, and closeReveal
 * reuses the centre stored by the last reveal.
 */
package com.sylerix.staffy.walkthedog.customview.circle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.RelativeLayout;

/**
 * Relative layout that shows its children through a growing or shrinking circle. It draws in full
 * until a reveal starts. An open reveal grows the circle from the point until it covers the view,
 * then draws in full again; a close reveal shrinks it to nothing and leaves the view blank.
 */
public class RelativeRevealView extends RelativeLayout {

    public interface AnimaFinshListener {
        void onAnimationFinished(Animator animator);
    }

    private final Path clipPath = new Path();
    /**
     * While false, dispatchDraw draws the children with no clip.
     */
    private boolean clipping;
    private float centerX, centerY, radius;
    private ValueAnimator animator;

    public RelativeRevealView(Context context) {
        super(context);
    }

    public void openReveal(int x, int y, int duration, AnimaFinshListener listener) {
        animateCircle(x, y, 0, farthestCorner(x, y), duration, true, listener);
    }

    public void startReveal(int x, int y, int duration, AnimaFinshListener listener) {
        openReveal(x, y, duration, listener);
    }

    public void animateReveal(int x, int y, int duration, AnimaFinshListener listener) {
        openReveal(x, y, duration, listener);
    }

    public void closeRevealAt(int x, int y, int duration, AnimaFinshListener listener) {
        animateCircle(x, y, farthestCorner(x, y), 0, duration, false, listener);
    }

    /**
     * Closes toward the point of the last reveal (0,0 if there was none).
     */
    public void closeReveal(int duration, AnimaFinshListener listener) {
        closeRevealAt((int) centerX, (int) centerY, duration, listener);
    }

    /**
     * Distance from (x, y) to the view's farthest corner, the radius that just covers the whole
     * view. Example: 400x600 view, point (100, 200): dx 300, dy 400, radius 500.
     */
    private float farthestCorner(int x, int y) {
        float dx = Math.max(x, getWidth() - x);
        float dy = Math.max(y, getHeight() - y);
        return (float) Math.hypot(dx, dy);
    }

    private void animateCircle(int x, int y, float from, float to, int duration, final boolean opening,
                               final AnimaFinshListener listener) {
        // Listeners must be removed before cancel, because cancel also calls onAnimationEnd, which
        // would otherwise end clipping for the new reveal.
        if (animator != null) {
            // A reveal cut short by a new one does not report.
            animator.removeAllListeners();
            animator.cancel();
        }
        centerX = x;
        centerY = y;
        radius = from;
        // Clipping starts at once, so the very first frame already uses the starting radius.
        clipping = true;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator hands the current radius back as a boxed Float.
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only an opening reveal turns clipping off; a closing one stays clipped at radius
                // 0, so the children stay hidden until the next open.
                if (opening) {
                    clipping = false;
                    invalidate();
                }
                if (listener != null) {
                    listener.onAnimationFinished(animation);
                }
            }
        });
        // Redraws straight away at the starting radius, before the first animation frame.
        invalidate();
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!clipping) {
            super.dispatchDraw(canvas);
            return;
        }
        clipPath.reset();
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        // Saving and restoring keeps the circular clip from affecting anything drawn after the
        // children.
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
