/*
 * Dialog version of the reveal base: onCreateView wraps the subclass layout in a
 * RelativeRevealView and runs the same four init hooks after the view exists. The factory here is
 * a fresh default one, so reveals use center 0,0 and duration 800. Opening is not started in
 * onCreateView; a subclass calls prepareReveal for that, and closeReveal dismisses the dialog once
 * the collapse ends.
 */
package com.sylerix.staffy.walkthedog.customview.circle;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylerix.staffy.walkthedog.customview.CustomProgressDialog;

import app.util.ScreenScale;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseRevealDialogFragment extends DialogFragment {
    protected RelativeRevealView revealView = null;
    protected View contentView = null;
    protected LayoutInflater inflater;
    protected ViewGroup container;
    private boolean revealFinished = false;
    private RevealFactory factory = null;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private CompositeSubscription compositeSubscription;
    protected ScreenScale adaptationClass;
    CustomProgressDialog progressDialog;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        // A new default factory, not the one SkipUtils holds, so settings from startWithReveal do
        // not reach dialogs.
        factory = new RevealFactory();
        // The content view is made first, so the hooks can find their views in it.
        rootView = createContentView();
        onInitView();
        onInitListeners();
        onInitExtras();
        onInitData();
        return rootView;
    }

    private View createContentView() {
        // Uses the dialog's context, so getDialog must be non-null when the view is created.
        revealView = new RelativeRevealView(getDialog().getContext());
        // Passing container with attachToRoot false lets the layout read its parent's params
        // without being added to the container.
        contentView = inflater.inflate(getLayoutID(), container, false);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        revealView.setLayoutParams(relativeParams);
        contentView.setLayoutParams(relativeParams);
        revealView.addView(contentView);
        return revealView;
    }
    /**
     * Must be called by the subclass, since onCreateView never starts the opening reveal.
     */
    protected void prepareReveal() {
        new ViewPrepared().runAfterPreDraw(revealView, new ViewPrepared.OnPreDrawFinishListener() {
            @Override
            public void onSizeMeasured(int w, int h) {
                revealView.openReveal(factory.centerX,
                        factory.centerY, factory.duration,
                        null);
            }

        });
    }
    protected void closeReveal() {
        revealView.closeReveal(factory.duration, new RelativeRevealView.AnimaFinshListener() {

            @Override
            public void onAnimationFinished(Animator animator) {
                revealFinished = true;
                // Dismisses only after the collapse ends, so the dialog stays on screen while it
                // plays.
                dismiss();
            }
        });
    }
    protected void onInitView() {
    }

    protected void onInitListeners() {
    }

    protected void onInitData() {
    }

    protected void onInitExtras() {
    }

    public abstract int getLayoutID();
}
