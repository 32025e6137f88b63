package com.sylerix.staffy.walkthedog.model.MyDrawerLayout;

import ds.Animation;

/**
 * Every callback does nothing, so a subclass overrides only the events it needs.
 */
public class FlowingAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationCancel(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
