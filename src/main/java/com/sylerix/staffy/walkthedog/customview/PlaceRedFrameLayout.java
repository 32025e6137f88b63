/*
 * Shows a red bag overlay that opens through a server call. The (Context, ScreenScale, boolean)
 * constructor inflates view_frame_meet_red, binds views, shows or hides a dog avatar depending on
 * mine, sizes the bag, message area and heads, and listens for bag taps. Callers supply the Red
 * with setRed and the amount with setMoney, which also animates the whole and fractional parts.
 * playOpenAnimation slides the heads and description and starts the bag animation. The shared
 * state is red, moneyInt and moneyDecimal, which callers must set before the tap, and
 * subscription, which lives from the request until a success.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.sylerix.staffy.walkthedog.model.BaseModel.Red;
import com.sylerix.walkthedog.R;

import event.RedBagGetEvent;

import app.api.ApiManager;
import app.api.ResultSubscriber;

import app.util.ClickGuard;
import app.util.ConfigUtil;
import app.util.ImageUrlBuilder;
import app.util.LogUtils;
import app.util.ScreenScale;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Red bag overlay. Tapping the bag frame sends openRed for the current Red. On success it passes
 * the amount from setMoney on the EventBus and removes itself from its parent 700 ms later.
 */
public class PlaceRedFrameLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Hold the whole and fractional parts of the last string passed to setMoney. Both are null
     * until it is called, and onRedOpened sends them as they are.
     */
    private String moneyInt;
    private String moneyDecimal;

    private TextView descText, countText;
    private FrameLayout bagFrame, msgFrame;
    private ImageView gussImage, bagImage, finishImage;
    private LinearLayout msgLayout;
    private ImageView iconImage;
    private AnimTextView frontText;
    private AnimTextView behindText;
    private CircleImageView myHead, othersHead, headImage;

    private Context context;

    private ScreenScale sizeHelper;

    /**
     * True hides the dog avatar; false loads it into headImage.
     */
    private boolean mine;

    /**
     * Holds the open request's subscription. requestRedBag sets it and onRedOpened unsubscribes it
     * after a success.
     */
    Subscription subscription;

    public PlaceRedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceRedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor inflates and binds; the attribute-set constructors leave every view
     * field null. The call order matters, because loadHead and layoutViews use views that
     * bindViews finds.
     */
    public PlaceRedFrameLayout(Context context, ScreenScale helper, boolean mine) {
        super(context);
        this.context = context;
        this.sizeHelper = helper;
        this.mine = mine;
        LayoutInflater.from(context).inflate(R.layout.view_frame_meet_red, this, true);

        bindViews();
        loadHead();
        layoutViews();
        setListeners();
    }

    private void bindViews() {
        descText = (TextView) findViewById(R.id.red_bag_view_des);
        descText.setText("123");
        countText = (TextView) findViewById(R.id.red_bag_view_mn_cnt);
        bagFrame = (FrameLayout) findViewById(R.id.money_bag_fm_main);
        msgFrame = (FrameLayout) findViewById(R.id.money_fm_msg_main);
        gussImage = (ImageView) findViewById(R.id.money_bag_guss);
        bagImage = (ImageView) findViewById(R.id.red_bag_view_iv_bag);
        msgLayout = (LinearLayout) findViewById(R.id.money_ll_msg);
        finishImage = (ImageView) findViewById(R.id.money_bag_iv_finish);
        othersHead = (CircleImageView) findViewById(R.id.meet_red_others);
        // The other avatar starts GONE. animateIn still moves it, but it stays hidden.
        othersHead.setVisibility(GONE);
        myHead = (CircleImageView) findViewById(R.id.meet_red_my);
        frontText = (AnimTextView) findViewById(R.id.anitv_fruont);
        behindText = (AnimTextView) findViewById(R.id.anitv_behind);
        headImage = (CircleImageView) findViewById(R.id.place_change_head);
    }

    private void loadHead() {
        if (mine) {
            headImage.setVisibility(GONE);
        } else {
            headImage.setVisibility(VISIBLE);
            // ImageUrlBuilder builds the URL from the stored dog_avatar string and the pixel size
            // sizeHelper.scale(100). dontAnimate makes Glide show the image without its default
            // transition.
            String avatar = ImageUrlBuilder.build(context, ConfigUtil.getString(context, "dog_avatar"), sizeHelper.scale(100));
            Glide.with(context).load(avatar)
                    .dontAnimate()
                    .into(headImage);
        }
    }

    private void layoutViews() {
        gussImage.setImageResource(R.mipmap.gauss_bg_white);

        // Each size is a design value passed through sizeHelper.scale. The bag is a 650-unit
        // square centred in the overlay.
        LayoutParams bagParams = new LayoutParams(sizeHelper.scale(650), sizeHelper.scale(650));
        bagParams.gravity = Gravity.CENTER;
        bagImage.setLayoutParams(bagParams);

        LayoutParams msgFmParams = new LayoutParams(LayoutParams.MATCH_PARENT, sizeHelper.scale(370));
        msgFmParams.gravity = Gravity.BOTTOM;
        msgFrame.setLayoutParams(msgFmParams);

        LayoutParams msgLlParams = new LayoutParams(LayoutParams.MATCH_PARENT, sizeHelper.scale(300));
        msgLlParams.gravity = Gravity.BOTTOM;
        msgLlParams.bottomMargin = sizeHelper.scale(157);
        msgLlParams.topMargin = sizeHelper.scale(70);
        msgLayout.setLayoutParams(msgLlParams);

        // finishImage and headImage get identical size and placement: 140 units square and 230
        // units above the bottom. As a result, the avatar sits exactly where the finish image is.
        LayoutParams finishParams = new LayoutParams(sizeHelper.scale(140), sizeHelper.scale(140));
        finishParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        finishParams.bottomMargin = sizeHelper.scale(230);
        finishImage.setLayoutParams(finishParams);

        LayoutParams headParams = new LayoutParams(sizeHelper.scale(140), sizeHelper.scale(140));
        headParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        headParams.bottomMargin = sizeHelper.scale(230);
        headImage.setLayoutParams(headParams);

        LayoutParams myHeadParams = new LayoutParams(sizeHelper.scale(100), sizeHelper.scale(100));
        // The two small heads share a top margin of 300 but start at opposite edges. animateIn
        // then moves them toward each other by 200 units each.
        myHeadParams.topMargin = sizeHelper.scale(300);
        myHeadParams.gravity = Gravity.LEFT;
        myHead.setLayoutParams(myHeadParams);

        LayoutParams othersHeadParams = new LayoutParams(sizeHelper.scale(100), sizeHelper.scale(100));
        othersHeadParams.topMargin = sizeHelper.scale(300);
        othersHeadParams.gravity = Gravity.RIGHT;
        othersHead.setLayoutParams(othersHeadParams);
    }

    private void setListeners() {
        bagFrame.setOnClickListener(this);
    }

    public void setMeetHead(String headUrl) {

    }

    public void setDescription(String des) {
        descText.setText(des);
    }

    public void setRed(Red red) {
        this.red = red;
    }

    private Red red;

    /**
     * Moves the view 600 units down and 250 right over 900 ms. A Handler posted with the same 900
     * ms delay then sets it GONE. The view stays in its container afterwards, only hidden.
     */
    private void flyAndHide(final View itemView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationY = ObjectAnimator.ofFloat(itemView, "translationY", 0, sizeHelper.scale(600));
        ObjectAnimator translationX = ObjectAnimator.ofFloat(itemView, "translationX", 0, sizeHelper.scale(250));
        animatorSet.playTogether(translationY, translationX);
        animatorSet.setDuration(900);
        animatorSet.start();

        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                itemView.setVisibility(GONE);
            }
        };
        handler.postDelayed(runnable, 900);
    }

    /**
     * split takes a regular expression, so the dot is escaped; an unescaped "." would match every
     * character. For "12.50", moneyInt is "12" and moneyDecimal is "50"; for "3.1.4" they are "3"
     * and "1". A string with no dot, or with a trailing dot such as "12.", makes index 1 throw
     * ArrayIndexOutOfBoundsException. A null string throws NullPointerException.
     */
    public void setMoney(String originText) {
        this.moneyInt = originText.split("\\.")[0];
        this.moneyDecimal = originText.split("\\.")[1];
        frontText.reset();
        behindText.reset();

        frontText.animateText(moneyInt, true);
        behindText.animateText(moneyDecimal, true);
    }

    public void setRemove(int num) {

    }

    public void playOpenAnimation() {
        ImageView bagImage = (ImageView) findViewById(R.id.red_bag_view_iv_bag);
        CircleImageView headImgMine = (CircleImageView) findViewById(R.id.meet_red_my);
        CircleImageView headImgOther = (CircleImageView) findViewById(R.id.meet_red_others);
        TextView desText = (TextView) findViewById(R.id.red_bag_view_des);
        // The head and text motion starts first, then the bag's money_bag_set_in view animation;
        // both run at the same time.
        animateIn(headImgMine, headImgOther, desText);
        startBagAnimation(bagImage);

    }

    private void startBagAnimation(ImageView bagImage) {
        Animation bagAnimation = AnimationUtils.loadAnimation(context, R.anim.money_bag_set_in);
        bagImage.startAnimation(bagAnimation);
    }

    private void animateIn(CircleImageView headImgMine, CircleImageView headImgOther, TextView desText) {
        // Each move lasts 500 ms and ends with a bounce: my head moves 200 units right, the other
        // head 200 left, and the description 200 down. Because every animator starts from 0, a
        // second call snaps the views back before moving them again.
        ObjectAnimator headMineAn = ObjectAnimator.ofFloat(headImgMine, "translationX", 0, sizeHelper.scale(200));
        headMineAn.setDuration(500);
        headMineAn.setInterpolator(new BounceInterpolator());
        headMineAn.start();

        ObjectAnimator headOtherAn = ObjectAnimator.ofFloat(headImgOther, "translationX", 0, -sizeHelper.scale(200));
        headOtherAn.setDuration(500);
        headOtherAn.setInterpolator(new BounceInterpolator());
        headOtherAn.start();

        ObjectAnimator textAn = ObjectAnimator.ofFloat(desText, "translationY", 0, sizeHelper.scale(200));
        textAn.setDuration(500);
        textAn.setInterpolator(new BounceInterpolator());
        textAn.start();
    }

    /**
     * new Handler() binds to the Looper of the thread that creates this view. When that is the
     * main thread, handleMessage may add views even though startMoneyRain sends from a worker
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Each message with what 0 adds one centred fly_money image to fm_money_fly and
                // starts its flight. Other what values are ignored.
                FrameLayout moneyContainer = (FrameLayout) findViewById(R.id.fm_money_fly);
                ImageView imageView = new ImageView(getContext());
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.mipmap.fly_money);

                moneyContainer.addView(imageView);
                flyAndHide(imageView);
            }
        }
    };

    /**
     * Sends 15 messages from a new thread, one every 30 ms, so the coins appear over about 450 ms.
     * The sleep comes before each send, so the first coin appears after 30 ms. An interrupt skips
     * only that one message, and the loop goes on.
     */
    private void startMoneyRain() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 15; i++) {
                    try {
                        Thread.sleep(30);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_bag_fm_main:
                // A rapid repeat tap returns before the frame is disabled, so it neither changes
                // clickability nor sends a request.
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                // The tapped frame stays unclickable until the request fails or errors.
                bagFrame.setClickable(false);
                requestRedBag();
                break;

            default:
                break;
        }
    }

    /**
     * red must be set through setRed before the bag is tapped; otherwise red.getId() throws
     * NullPointerException. Results are delivered on the main thread, so onRedOpened may touch
     * views. Errors and failures go to the ResultSubscriber defaults and make the bag clickable
     * again.
     */
    private void requestRedBag() {
        LogUtils.logDebug("red id is " + red.getId());
        subscription = ApiManager.getInstance().openRed(red.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<String>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        bagFrame.setClickable(true);
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        onRedOpened(s);
                    }

                    @Override
                    public void handleFailure(String code, String msg) {
                        super.handleFailure(code, msg);
                        bagFrame.setClickable(true);
                    }
                });
    }

    private void onRedOpened(String s) {
        EventBus.getDefault().post(new RedBagGetEvent(moneyInt, moneyDecimal));
        // This local Handler is created inside onSuccess, which runs on the main thread, so it
        // binds there. The removal runs 700 ms later and is skipped if the view was already
        // detached.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(PlaceRedFrameLayout.this);
                }
            }
        };
        handler.postDelayed(runnable, 700);
        // Unsubscribes right away, before the delayed removal. subscription is already assigned by
        // then, because the result is posted to the main thread and cannot run until the tap
        // handler that called subscribe has returned.
        subscription.unsubscribe();
    }
}
