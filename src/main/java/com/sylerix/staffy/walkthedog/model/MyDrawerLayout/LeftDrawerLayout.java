/*
 * Drives the drawer from one value, openFraction, which runs from 0 (closed) to 1 (open).
 * openDrawer and closeDrawer go through slideTo, which animates that value and calls placeMenu on
 * each frame. placeMenu turns the value into each menu child's translation and passes it to the
 * FlowingView. onLayout also calls placeMenu, so a new layout keeps the current slide position.
 * Both collaborators are optional and are null-checked wherever they are used.
 */
package com.sylerix.staffy.walkthedog.model.MyDrawerLayout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Left drawer. The first child is the content and fills the layout; every other child is part of
 * the menu, which is as wide as its layout width (two thirds of the layout for match_parent) and
 * slides in from the left. The FlowingView bends while the menu moves. The menu fragment hears
 * onOpenMenu when the drawer has opened and onCloseMenu when it starts to close.
 */
public class LeftDrawerLayout extends ViewGroup {
    private static final int DURATION = 400;
    private float openFraction;
    /**
     * Set to the target when a slide starts, so isShownMenu is already true while the menu is
     * still sliding in.
     */
    private boolean shownMenu;
    private ValueAnimator animator;
    private FlowingView fluidView;
    private MenuFragment menuFragment;

    public LeftDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFluidView(FlowingView fluidView) {
        this.fluidView = fluidView;
    }

    public void setMenuFragment(MenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    public boolean isShownMenu() {
        return shownMenu;
    }

    public void openDrawer() {
        slideTo(true);
    }

    public void closeDrawer() {
        slideTo(false);
    }

    private void slideTo(boolean open) {
        shownMenu = open;
        if (animator != null) {
            // A slide cut short by another one does not report.
            animator.removeAllListeners();
            animator.cancel();
        }
        if (!open && menuFragment != null) {
            menuFragment.onCloseMenu();
        }
        // Starting from the current fraction makes a reversal smooth: a close begun at 0.6 runs
        // from 0.6 to 0 but still takes the full 400 ms.
        animator = ValueAnimator.ofFloat(openFraction, open ? 1 : 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                openFraction = (Float) animation.getAnimatedValue();
                placeMenu();
            }
        });
        animator.addListener(new FlowingAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This listener also ends closing slides, so shownMenu decides what happens;
                // listeners are removed on cancel, so only a completed opening slide calls
                // onOpenMenu.
                if (shownMenu && menuFragment != null) {
                    menuFragment.onOpenMenu();
                }
            }
        });
        animator.start();
    }

    private void placeMenu() {
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A 480 px menu at fraction 0.25 sits at -360, leaving 120 px in view.
            child.setTranslationX(-child.getWidth() * (1 - openFraction));
        }
        if (fluidView != null) {
            fluidView.flow(openFraction);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = width;
            if (i > 0) {
                // match_parent and wrap_content are negative and 0 is not positive, so all of them
                // fall back to two thirds, e.g. 1080 * 2 / 3 = 720.
                childWidth = child.getLayoutParams().width > 0 ? child.getLayoutParams().width : width * 2 / 3;
            }
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), heightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        placeMenu();
    }
}
