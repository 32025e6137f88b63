/*
 * Implements all four Animator callbacks with empty bodies. A subclass or anonymous instance can
 * then override only the callbacks it needs and inherit no-ops for the rest.
 */
package com.sylerix.staffy.walkthedog.model.MyDrawerLayout;

import android.animation.Animator;

public class FlowingAnimationListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * This is left empty, so nothing happens at the end of an animation unless a subclass
     * overrides this method.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
