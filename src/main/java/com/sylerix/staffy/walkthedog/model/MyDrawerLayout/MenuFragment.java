/*
 * Gives menu subclasses a reveal wrapper, a screen-scale helper and a place to collect
 * subscriptions. setupReveal must run before the drawer calls onOpenMenu or onCloseMenu, because
 * both use revealView without a null check. getZoom reads the display metrics through getActivity,
 * so it needs the fragment to be attached. The ScreenScale is built on the first call and reused
 * after that.
 */
package com.sylerix.staffy.walkthedog.model.MyDrawerLayout;

import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.sylerix.staffy.walkthedog.customview.circle.RelativeRevealView;

import app.util.ScreenScale;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the drawer's menu fragment. LeftDrawerLayout calls onOpenMenu once the drawer is open,
 * which reveals the menu's content in a circle from its left middle, and onCloseMenu when it starts
 * to close, which hides the content again. Subscriptions added here end in onDestroy.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {
    private static final int REVEAL_DURATION = 500;
    private RelativeRevealView revealView;
    private ScreenScale screenScale;
    private CompositeSubscription subscriptions;

    /**
     * Wraps the menu's view for the reveal; onCreateView returns the wrapper. The content stays
     * hidden until the drawer opens.
     */
    public View setupReveal(View view) {
        revealView = new RelativeRevealView(view.getContext());
        revealView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // INVISIBLE, not GONE, keeps the wrapper laid out, so getHeight has a value when the
        // reveal starts.
        revealView.setVisibility(View.INVISIBLE);
        return revealView;
    }

    /**
     * Scales a size from the 750-wide design to this screen.
     */
    public int getZoom(int size) {
        if (screenScale == null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenScale = new ScreenScale(dm.widthPixels, dm.heightPixels, dm.density);
        }
        return screenScale.scale(size);
    }

    public void addSubscription(Subscription subscription) {
        // Created on the first add, so onDestroy has nothing to unsubscribe when no subscription
        // was added.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    public void onOpenMenu() {
        revealView.setVisibility(View.VISIBLE);
        // Made visible before the reveal starts, so the circle animates a view that is shown.
        revealView.openReveal(0, revealView.getHeight() / 2, REVEAL_DURATION, null);
    }

    public void onCloseMenu() {
        // Hidden at once, with no animation, as soon as the drawer starts closing.
        revealView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
