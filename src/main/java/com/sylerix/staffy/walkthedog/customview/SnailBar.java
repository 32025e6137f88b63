/*
 * A SeekBar with a range of 0 to 100 that styles itself in every constructor: 20 dp padding on
 * each side, a 20 dp thumb offset, a transparent background and the snailbar progress drawable.
 * When attached to a window it starts the thumb as a frame animation, so the thumb must be an
 * AnimationDrawable.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.sylerix.walkthedog.R;

public class SnailBar extends SeekBar {

    public SnailBar(Context context) {
        super(context);
        initBar();
    }

    public SnailBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBar();
    }

    public SnailBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBar();
    }

    private void initBar() {
        setMax(100);
        int padding = dpToPx(getContext(), 20);
        setThumbOffset(dpToPx(getContext(), 20));
        setBackgroundResource(R.color.draw_trans);
        setPadding(padding, padding, padding, padding);
        setProgressDrawable(getResources().getDrawable(R.drawable.snailbar_define_style));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // SeekBar.getThumb exists only from API 16, hence the version check; below that the thumb
        // does not animate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            AnimationDrawable drawable = (AnimationDrawable) this.getThumb();
            drawable.start();
        }

    }

    /**
     * Rounds to the nearest pixel: 20 dp at density 1.5 gives 20 × 1.5 + 0.5 = 30.5, which the
     * cast turns into 30.
     */
    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
