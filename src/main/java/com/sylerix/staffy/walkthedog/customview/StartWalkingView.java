/*
 * Builds the walk-in-progress panel in code. The ScreenScale constructor inflates the layout,
 * looks up the views, sizes them and runs staggered entry animations that also set up the finish
 * button. The host pushes distance, time, money and red-packet counts through setters and can read
 * the shown text back. Finishing takes two taps, tracked in canFinish: the first tap slides the
 * finish and cancel buttons apart, and a second finish tap slides them back and calls endWalk 700
 * ms later. Replies become EventBus events, and detaching the view unsubscribes the pending
 * request.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.sylerix.staffy.walkthedog.model.WalkEnd;
import com.sylerix.walkthedog.R;

import event.WalkEndEvent;
import event.WalkErrorEvent;
import event.WalkStatusEvent;

import app.api.ApiManager;
import app.api.ResultSubscriber;

import app.util.ClickGuard;
import app.util.ConfigUtil;
import app.util.ImageUrlBuilder;
import app.util.ScreenScale;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StartWalkingView extends FrameLayout {

    private FrameLayout bgLayout;
    private LinearLayout msgLayout;
    private FrameLayout mainLayout;
    private FrameLayout buttonBgLayout;
    private TextView finishSureText;
    private TextView finishCancelText;
    private SweetView sweetView;
    private TextView distanceText;
    private TextView timeText;
    private LinearLayout moneyLayout;
    private Context context;
    /**
     * True while the two buttons sit together. It becomes false after the first finish tap; then a
     * second finish tap ends the walk, or a cancel tap sets it back to true.
     */
    private boolean canFinish = true;
    private AnimTextView moneyIntegerText;
    private AnimTextView moneyPointText;
    private ImageView timeIcon;
    private ImageView lengthIcon;
    private ImageView moneyIcon;
    private FrameLayout gifLayout;
    private GifView gifOne;
    private GifView gifTwo;
    private LinearLayout gifContainer;
    private TextView pauseText;
    private boolean isPaused = false;
    private CircleImageView avatarImage;
    private CircleImageView headImage;
    private FrameLayout loadingLayout;
    /**
     * Set only by the ScreenScale constructor, and every size and offset in this class passes
     * through it.
     */
    ScreenScale adapter;
    private TextView redCountText;
    private TextView redFront;
    private ImageView headBg;

    public StartWalkingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StartWalkingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sizes are applied before the entry animations; both depend on adapter and on the views found
     * by initViews.
     */
    public StartWalkingView(Context context, ScreenScale adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        LayoutInflater.from(context).inflate(R.layout.view_start_walking, this, true);
        initViews();
        initExtras();
        applySizes();
        startEntryAnimations();
    }
    private void initViews() {
        bgLayout = (FrameLayout) findViewById(R.id.start_walk_fm_bg);
        mainLayout = (FrameLayout) findViewById(R.id.start_walk_fm_main);
        msgLayout = (LinearLayout) findViewById(R.id.walk_ll_msg);
        buttonBgLayout = (FrameLayout) findViewById(R.id.start_walk_bt_bg);
        finishSureText = (TextView) findViewById(R.id.start_bt_finish_sure);
        // The button frame has a string tag, and the finish and cancel buttons have integer tags 1
        // and 2. Other code can read all three through getTag.
        buttonBgLayout.setTag("finish_walk");
        finishSureText.setTag(1);
        finishCancelText = (TextView) findViewById(R.id.start_walk_fin_cancel);
        finishCancelText.setTag(2);
        sweetView = (SweetView) findViewById(R.id.location_start_sweet);
        distanceText = (TextView) findViewById(R.id.location_total_distance);
        timeText = (TextView) findViewById(R.id.location_time_count);
        moneyLayout = (LinearLayout) findViewById(R.id.start_walking_money_ll);
        moneyIntegerText = (AnimTextView) findViewById(R.id.start_walking_money_integer);
        moneyPointText = (AnimTextView) findViewById(R.id.start_walking_money_point);
        gifLayout = (FrameLayout) findViewById(R.id.location_fm_gif);
        gifContainer = (LinearLayout) findViewById(R.id.ll_gif_main);
        pauseText = (TextView) findViewById(R.id.location_tv_pause);
        timeIcon = (ImageView) findViewById(R.id.start_iv_time);
        lengthIcon = (ImageView) findViewById(R.id.start_iv_length);
        moneyIcon = (ImageView) findViewById(R.id.start_iv_money);
        avatarImage = (CircleImageView) findViewById(R.id.place_change_head);
        // The avatar and its background start hidden; showAvatar shows them and hideAvatar hides
        // them again.
        avatarImage.setVisibility(View.GONE);
        redCountText = (TextView) findViewById(R.id.red_cnts);
        redFront = (TextView) findViewById(R.id.red_fron);
        headBg = (ImageView) findViewById(R.id.head_bg);
        headBg.setVisibility(View.GONE);


    }

    private void initExtras() {

    }

    private void applySizes() {
        // The background is 420 units tall and sits at the bottom; hideBackground later slides it
        // 1100 units down.
        LayoutParams bgLp = new LayoutParams(LayoutParams.MATCH_PARENT, adapter.scale(420));
        bgLp.gravity = Gravity.BOTTOM;
        bgLayout.setLayoutParams(bgLp);

        LayoutParams msgLp = new LayoutParams(LayoutParams.MATCH_PARENT, adapter.scale(300));
        msgLp.gravity = Gravity.BOTTOM;
        msgLp.topMargin = adapter.scale(120);
        msgLayout.setLayoutParams(msgLp);

        LayoutParams buttonLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The button row sits 230 units above the bottom edge.
        buttonLp.bottomMargin = adapter.scale(230);
        buttonBgLayout.setLayoutParams(buttonLp);

        // Both buttons get the same 140-unit square and the same horizontal centre, so they
        // overlap until onFinishClicked slides each one 150 units in opposite directions.
        LayoutParams sureLp = new LayoutParams(adapter.scale(140), adapter.scale(140));
        sureLp.gravity = Gravity.CENTER_HORIZONTAL;
        finishSureText.setLayoutParams(sureLp);

        LayoutParams cancelLp = new LayoutParams(adapter.scale(140), adapter.scale(140));
        cancelLp.gravity = Gravity.CENTER_HORIZONTAL;
        finishCancelText.setLayoutParams(cancelLp);

        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(adapter.scale(66), adapter.scale(73));


        LayoutParams headBgLp = new LayoutParams(adapter.scale(140), adapter.scale(140));
        headBgLp.gravity = Gravity.CENTER_HORIZONTAL;
        headBg.setLayoutParams(headBgLp);

        // The 120-unit avatar sits centred on its 140-unit background, leaving a 10-unit ring on
        // each side.
        LayoutParams avatarLp = new LayoutParams(adapter.scale(120), adapter.scale(120));
        avatarLp.gravity = Gravity.CENTER;
        avatarImage.setLayoutParams(avatarLp);

        LayoutParams sweetLp = new LayoutParams(LayoutParams.MATCH_PARENT, adapter.scale(120));
        sweetView.setLayoutParams(sweetLp);
    }

    /**
     * Timeline from construction: the main frame rises from 300 units below between 500 and 1000
     * ms. The sweet view starts its animation at 500 ms, and its play call is posted for 500 ms.
     * The button row rises from 400 units below between 1200 and 1700 ms. fillAfter keeps each
     * translated view at its end position.
     */
    private void startEntryAnimations() {
        TranslateAnimation mainAnim = new TranslateAnimation(0, 0, adapter.scale(300), 0);
        mainAnim.setDuration(500);
        mainAnim.setStartOffset(500);
        mainAnim.setFillAfter(true);
        mainLayout.startAnimation(mainAnim);

        Animation sweetAnim = AnimationUtils.loadAnimation(context, R.anim.location_start_set_in);
        sweetAnim.setStartOffset(500);
        sweetView.startAnimation(sweetAnim);


        new Handler().postDelayed(new Runnable() {
            public void run() {
                sweetView.play();


            }
        }, 500);

        TranslateAnimation msgAnim = new TranslateAnimation(0, 0, adapter.scale(25), 0);
        msgAnim.setDuration(500);
        msgAnim.setStartOffset(300);
        msgAnim.setFillAfter(true);
        msgAnim.setInterpolator(new OvershootInterpolator());

        AnimationSet aset2 = new AnimationSet(true);
        TranslateAnimation buttonAnim = new TranslateAnimation(0, 0, adapter.scale(400), 0);
        buttonAnim.setDuration(500);
        buttonAnim.setStartOffset(1200);
        buttonAnim.setFillAfter(true);
        buttonBgLayout.startAnimation(buttonAnim);

        // The finish listener is set here, so it works from construction. A tap that the
        // rapid-click check drops does nothing.
        finishSureText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                onFinishClicked();

            }
        });


    }

    /**
     * Appends the kilometre unit. setmTvDistanceM appends the metre unit, and setmTvDistance sets
     * the text exactly as given.
     */
    public void setmTvDistanceKm(String distance) {
        distanceText.setText(distance + "公里");
    }

    public void setmTvDistanceM(String distance) {

        distanceText.setText(distance + "米");
    }

    public void setmTvDistance(String distance) {
        distanceText.setText(distance);
    }


    public void setTime(String time) {
        timeText.setText(time);
    }

    /**
     * Returns the shown text exactly as the last setTime call or the layout left it.
     */
    public String getTime() {
        return timeText.getText().toString();
    }

    /**
     * Returns the count as shown. After a call with zero the old number stays in place, only
     * hidden, so this still returns it.
     */
    public String getRedCnts() {
        if (redCountText.getText().toString() != null) {
            return redCountText.getText().toString();
        }
        return " ";
    }

    /**
     * Includes the unit text when the distance was set through the Km or M setter.
     */
    public String getLength() {
        return distanceText.getText().toString();
    }



    /**
     * The money parts are written 900 ms later, each text view reset first, while the count row
     * changes at once. Zero hides the count and its label. Any other value shows both; for
     * example, 3 shows "3". The redFront check covers both views, since redCountText is also
     * changed inside it.
     */
    public void showRedPackets(final String integer, final String point, int cnts) {
        System.out.println("redredred is " +  cnts);
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        moneyIntegerText.reset();
                        moneyPointText.reset();
                        moneyIntegerText.showText(integer, true);
                        moneyPointText.showText(point, true);

                    }
                },
                900);

        if (cnts == 0) {
            if (redFront != null) {
                redCountText.setVisibility(View.GONE);
                redFront.setVisibility(View.GONE);
            }
        } else {
            if (redFront != null) {
                redCountText.setVisibility(View.VISIBLE);
                redFront.setVisibility(View.VISIBLE);
                redCountText.setText(cnts + "");
            }

        }

    }


    /**
     * Slides the background 1100 units down over one second, and fillAfter keeps it there. The
     * view stays VISIBLE and keeps its layout position; only its drawing moves.
     */
    public void hideBackground() {
        TranslateAnimation bgAnim = new TranslateAnimation(0, 0, 0, adapter.scale(1100));
        bgAnim.setDuration(1000);
        bgAnim.setFillAfter(true);
        bgLayout.startAnimation(bgAnim);

    }

    public void showAvatar() {
        headBg.setVisibility(View.VISIBLE);
        avatarImage.setVisibility(View.VISIBLE);
        // The URL is built from the stored "dog_avatar" setting and a size of 140 units, which
        // matches headBg. dontAnimate makes Glide load the image without a transition.
        String avatarUrl = ImageUrlBuilder.build(context, ConfigUtil.getString(context, "dog_avatar"), adapter.scale(140));
        Glide.with(context).load(avatarUrl).dontAnimate().into(avatarImage);

    }

    public void hideAvatar() {
        avatarImage.setVisibility(View.GONE);
        headBg.setVisibility(View.GONE);
    }

    /**
     * Replaces the pause text with the GIF area, then moves the GIF row from 1000 px left to 1200
     * px right every 10 seconds, repeating indefinitely. These offsets are raw pixels and do not
     * pass through adapter.
     */
    public void showGifs() {
        pauseText.setVisibility(View.GONE);
        gifLayout.setVisibility(View.VISIBLE);
        gifOne = (GifView) findViewById(R.id.gif1);
        gifOne.setMovieResource(R.raw.pause_running_dog);
        gifTwo = (GifView) findViewById(R.id.gif2);
        gifTwo.setMovieResource(R.raw.test);
        TranslateAnimation gifAnim = new TranslateAnimation(- 1000, 1200, 0, 0);
        gifAnim.setDuration(10000);
        gifAnim.setRepeatCount(Animation.INFINITE);
        gifContainer.startAnimation(gifAnim);
        gifTwo = (GifView) findViewById(R.id.gif2);
        gifTwo.setMovieResource(R.raw.test);

    }

    public void hideGifs() {
        // The pause text is hidden here too, so after this call neither the pause text nor the
        // GIFs show.
        pauseText.setVisibility(View.GONE);
        gifLayout.setVisibility(View.GONE);
    }

    /**
     * The first tap sets canFinish to false, and the second tap sets it back to true before
     * sending the request. Each branch waits 100 ms and then animates the buttons over 600 ms.
     */
    public void onFinishClicked() {
        if (canFinish) {
            canFinish = false;
            // The finish button slides 150 units left and the cancel button 150 units right,
            // uncovering the cancel button behind it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    TextView sureTv = (TextView) findViewById(R.id.start_bt_finish_sure);
                    sureTv.setText("结束");
                    TextView cancelTv = (TextView) findViewById(R.id.start_walk_fin_cancel);

                    ObjectAnimator cancelAnim = ObjectAnimator.ofFloat(cancelTv, "translationX", 0, adapter.scale(150));
                    cancelAnim.setDuration(600);
                    cancelAnim.start();

                    ObjectAnimator sureAnim = ObjectAnimator.ofFloat(sureTv, "translationX", 0, - adapter.scale(150));
                    sureAnim.setDuration(600);
                    sureAnim.start();
                }
            }, 100);

            // This listener is set on each first tap and replaces the earlier one. A cancel tap
            // makes canFinish true and slides both buttons back from ±150 to 0. The motion matches
            // a second finish tap, but no request is sent.
            finishCancelText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isRapidClick()) {
                        return;
                    }
                    canFinish = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            TextView sureTv = (TextView) findViewById(R.id.start_bt_finish_sure);
                            sureTv.setText("结束");
                            TextView cancelTv = (TextView) findViewById(R.id.start_walk_fin_cancel);

                            ObjectAnimator cancelAnim = ObjectAnimator.ofFloat(cancelTv, "translationX",  adapter.scale(150), 0);
                            cancelAnim.setDuration(600);
                            cancelAnim.start();

                            ObjectAnimator sureAnim = ObjectAnimator.ofFloat(sureTv, "translationX", - adapter.scale(150), 0);
                            sureAnim.setDuration(600);
                            sureAnim.start();
                        }
                    }, 100);

                }
            });

        } else {
            // The flag is reset first, so the panel is back in its first-tap state while the
            // buttons return and the request is scheduled.
            canFinish = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    TextView sureTv = (TextView) findViewById(R.id.start_bt_finish_sure);
                    sureTv.setText("结束");
                    TextView cancelTv = (TextView) findViewById(R.id.start_walk_fin_cancel);
                    ObjectAnimator cancelAnim = ObjectAnimator.ofFloat(cancelTv, "translationX", adapter.scale(150), 0);
                    cancelAnim.setDuration(600);
                    cancelAnim.start();



                    ObjectAnimator sureAnim = ObjectAnimator.ofFloat(sureTv, "translationX", -adapter.scale(150), 0);
                    sureAnim.setDuration(600);
                    sureAnim.start();


                }
            }, 100);
            // 700 ms is the 100 ms delay plus the 600 ms slide back, so the request starts once
            // both buttons are home; not once the view is detached, which ends its requests.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (isAttachedToWindow()) {
                        requestWalkEnd();
                    }
                }
            }, 700);

        }
    }

    /**
     * Holds only the latest endWalk request; onDetachedFromWindow unsubscribes it.
     */
    Subscription subscription;

    /**
     * The request runs on the IO scheduler and its callbacks arrive on the main thread. canFinish
     * is already true at this point, so an error lets the user start the finish flow again.
     */
    private void requestWalkEnd() {
        subscription = ApiManager.getInstance().endWalk()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<WalkEnd>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(WalkEnd end) {
                        super.onSuccess(end);
                        onWalkEnd(end);

                    }

                    @Override
                    public void handleFailure(String errorNo, String errorMsg) {
                        super.handleFailure(errorNo, errorMsg);
                        // errorNo must not be null because equals is called on it. Codes 201 and
                        // 202 post a WalkErrorEvent; 30004 posts a WalkStatusEvent with true. Any
                        // other code posts nothing.
                        if (errorNo.equals("201") || errorNo.equals("202")) {
                            EventBus.getDefault().post(new WalkErrorEvent(errorMsg));
                        }
                        if (errorNo.equals("30004")) {
                            EventBus.getDefault().post(new WalkStatusEvent(true, errorMsg));
                        }
                    }
                });
    }

    /**
     * Passes the whole WalkEnd reply on to event listeners unchanged.
     */
    public void onWalkEnd(WalkEnd walkEnd) {
        EventBus.getDefault().post(new WalkEndEvent(walkEnd));

    }


    /**
     * Unsubscribing here stops callbacks from posting events once the panel has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
    public void resetState() {
    }


}
