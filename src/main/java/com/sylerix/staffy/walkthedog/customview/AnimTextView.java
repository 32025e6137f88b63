/*
 * Counts numbers up or down in a text view with a ValueAnimator. showText cancels any running
 * count, records the new target as oldText, then either sets the text directly or animates between
 * the two whole numbers. reset only rewinds the starting point.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for money amounts. showText counts a whole number up (or down) from the last text it
 * was given to the new one, keeping the new text's width, so "05" counts 00, 01 ... 05. reset makes
 * the next count start from 0. Text that is not a plain number is set at once.
 */
public class AnimTextView extends TextView {
    /**
     * Length of each count in milliseconds.
     */
    private static final int DURATION = 600;
    private String oldText = "0";
    private ValueAnimator animator;

    public AnimTextView(Context context) {
        super(context);
    }

    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The last text passed to showText, even while its count is still running.
     */
    public String getOldText() {
        return oldText;
    }

    public void reset() {
        if (animator != null) {
            // Cancelling leaves on screen whatever number the count had reached.
            animator.cancel();
        }
        oldText = "0";
    }

    public void showText(final String text, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        // oldText moves to the target before the count starts, so a call made mid-count starts
        // from the previous target, not from the number on screen.
        String from = oldText;
        oldText = text;
        // At most nine digits keeps the value inside int range, since 999999999 is below
        // 2147483647. Any other text, or animate false, is shown at once.
        if (!animate || !from.matches("\\d{1,9}") || !text.matches("\\d{1,9}")) {
            setText(text);
            return;
        }
        // The width is a minimum, so counting from 120 down to 5 prints 120, 119 … 5 without
        // cutting digits.
        final int width = text.length();
        animator = ValueAnimator.ofInt(Integer.parseInt(from), Integer.parseInt(text));
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.format("%0" + width + "d", (Integer) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }

    public void animateText(String text, boolean animate) {
        // Same as showText.
        showText(text, animate);
    }
}
