/*
 * Base screen that shows its layout inside a RelativeRevealView, plays an opening reveal once the
 * view is measured, and plays a closing reveal before the activity really ends. onCreate reads the
 * reveal settings SkipUtils left, wraps the subclass layout from getLayoutID, schedules the
 * opening, then calls the four init hooks in a fixed order. finish and the close methods work as a
 * pair: the first finish plays the closing animation, and its end callback calls finish again to
 * leave. It also offers a lazily made subscription set that onDestroy clears, a lazily built
 * ScreenScale, and one reused progress dialog.
 */
package com.sylerix.staffy.walkthedog.customview.circle;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylerix.staffy.walkthedog.customview.CustomProgressDialog;
import com.sylerix.walkthedog.R;

import app.util.ScreenScale;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseRevealActivity extends FragmentActivity implements View.OnClickListener {
    protected RelativeRevealView revealView = null;
    protected View contentView = null;
    /**
     * Supplies the reveal center, close point and duration; in onCreate it is the instance
     * SkipUtils holds, so changes made here reach that shared object.
     */
    private RevealFactory factory = null;

    private int screenWidth = 0;
    private int screenHeight = 0;
    /** is revealFinished, can back */
    private boolean revealFinished = false;
    private CompositeSubscription compositeSubscription;
    protected ScreenScale adaptationClass;
    CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRevealState();
        // createContentView must run before prepareReveal, because prepareReveal registers on
        // revealView, which stays null until createContentView sets it.
        setContentView(createContentView());
        prepareReveal();
        onInitView();
        onInitListeners();
        onInitExtras();
        onInitData();
    }

    private void initRevealState() {
        // Takes the factory the last SkipUtils.startWithReveal stored, or the default one
        // SkipUtils makes (duration 800, center 0,0) when none was set.
        setFactory(SkipUtils.getRevealFactory());
        if (factory == null) {
            factory = new RevealFactory();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    protected void prepareReveal() {
        new ViewPrepared().runAfterPreDraw(revealView, new ViewPrepared.OnPreDrawFinishListener() {

            @Override
            public void onSizeMeasured(int w, int h) {
                // Opens from the factory's center after the first pre-draw; the null listener
                // means nothing runs when the opening ends.
                revealView.openReveal(factory.centerX,factory.centerY, factory.duration, null);
            }

        });
    }

    private View createContentView() {
        revealView = new RelativeRevealView(this);
        // Inflated with no parent, so the full-size layout params are set by hand on both views
        // below.
        contentView = getLayoutInflater().inflate(getLayoutID(), null);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        revealView.setLayoutParams(relativeParams);
        contentView.setLayoutParams(relativeParams);
        revealView.addView(contentView);
        return revealView;
    }

    @Override
    public void finish() {
        // Two-pass close: the first call has revealFinished false and starts the closing
        // animation; its end callback sets the flag and calls finish again, which now really
        // finishes.
        if (revealFinished) {
            super.finish();
            overridePendingTransition(R.anim.keep, R.anim.keep);
        } else {
            closeReveal();
        }
    }

    /**
     * The empty body means the back key neither finishes the screen nor starts the closing reveal.
     */
    @Override
    public void onBackPressed() {
    }

    protected void closeRevealAt(int x, int y) {
        factory.setCloseX(x);
        factory.setCloseY(y);
        // Writes the close point into the shared factory, so it stays there for later screens that
        // use the same instance.
        revealView.closeRevealAt(factory.closeX, factory.closeY, factory.duration,
                new RelativeRevealView.AnimaFinshListener() {
                    @Override
                    public void onAnimationFinished(Animator animator) {
                        revealFinished = true;
                        finish();
                    }
                });

    }

    protected void closeReveal() {
        // Gives no point, so the collapse target is left to RelativeRevealView; on its end the
        // flag is set and finish completes.
        revealView.closeReveal(factory.duration, new RelativeRevealView.AnimaFinshListener() {

            @Override
            public void onAnimationFinished(Animator animator) {
                revealFinished = true;
                finish();
            }
        });
    }

    public void setFactory(RevealFactory factory) {
        this.factory = factory;
    }

    public CompositeSubscription getCompositeSubscription(){
        if (this.compositeSubscription == null) {
            this.compositeSubscription = new CompositeSubscription();
        }

        return this.compositeSubscription;
    }
    /**
     * Builds the ScreenScale from the display's width, height and density on first use, then
     * scales the number with it.
     */
    public int  adaptDimension(int number) {
        if (adaptationClass == null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            adaptationClass = new ScreenScale(displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.density);
        }
        return adaptationClass.scale(number);
    }
    public ScreenScale  getmAdaptationClass() {
        if (adaptationClass == null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            adaptationClass = new ScreenScale(displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.density);
        }
        return adaptationClass;
    }
    public int getScreenHeight(){
        // Reads adaptationClass without the lazy check, so adaptDimension or getmAdaptationClass
        // must have built it first.
        return (int)(adaptationClass.getHeight());
    }
    /**
     * The init hooks run in onCreate after the content view exists, in this order: view,
     * listeners, extras, data.
     */
    protected void onInitView() {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Layout resource that createContentView inflates into the reveal view.
     */
    public abstract int getLayoutID();

    protected void onInitListeners() {
    }

    protected void onInitData() {
    }

    protected void onInitExtras() {
    }
    /**
     * Ties the subscription to this screen, so onDestroy unsubscribes it with the rest.
     */
    public  void addSubscription(Subscription subscription) {
        getCompositeSubscription().add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends what the screen subscribed, so no reply reaches it after it is gone.
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
    }
    /**
     * The dialog is made on the first call and reused, so hideProgress reaches the one shown.
     */
    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        // The isShowing check keeps show from being called again on a dialog already on screen.
        if (!progressDialog.isShowing()){
            progressDialog.show();
        }
    }


    protected void hideProgress() {
        // Does nothing when the dialog was never made or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


}
