/*
 * Shows a red-packet card that is built in code. The three-argument constructor inflates the
 * layout, looks up the child views, sizes them with the given ScreenScale and makes the bag image
 * the click target. Callers must call setRed and setMoney before the bag is tapped: the grab sends
 * red's id, and the success path posts the amount parts that setMoney stored. A tap sends openRed
 * on an IO thread and handles the reply on the main thread. On success the view posts a
 * RedBagGetEvent and removes itself from its parent 300 ms later; a failure or error makes the bag
 * tappable again.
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

import com.sylerix.staffy.walkthedog.model.BaseModel.Red;
import com.sylerix.walkthedog.R;

import event.RedBagGetEvent;

import app.api.ApiManager;
import app.api.ResultSubscriber;

import app.util.ClickGuard;
import app.util.LogUtils;
import app.util.ScreenScale;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SharRedFrameLayout extends FrameLayout implements View.OnClickListener {
    private Context context;
    private ImageView bagImage;
    private ImageView bagBackground;
    private ImageView finishImage;
    private LinearLayout moneyMsgBox;
    private FrameLayout moneyMsgLayout;
    private FrameLayout moneyBagLayout;
    private TextView description;
    /**
     * Set only by the three-argument constructor. The two XML constructors set neither this nor
     * context, and they do not inflate the layout, so the other methods here expect the code-built
     * form.
     */
    ScreenScale adapter;
    /**
     * Holds the openRed request so that onGrabSuccess can unsubscribe from it.
     */
    Subscription subscription;
    private Red red;
    /**
     * These hold the parts of the amount before and after the dot, as set by setMoney. They are
     * null until setMoney runs, and a successful grab posts them unchanged.
     */
    private String moneyInteger;
    private String moneyPoint;
    private boolean isShared;
    private ImageView guessImage;
    private CircleImageView placeChangeHead;
    private CircleImageView othersHead;
    private CircleImageView myHead;
    private TextView moneyCountText;
    private AnimTextView frontText;
    private AnimTextView behindText;

    public SharRedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharRedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout is inflated into this frame first so that findViewById can find its children. The
     * views must be looked up before setupSizes and bindListeners use them.
     */
    public SharRedFrameLayout(Context context, ScreenScale adapter, boolean isShared) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        this.isShared = isShared;
        LayoutInflater.from(context).inflate(R.layout.view_frame_shar_red, this, true);
        initViews();
        prepare();
        setupSizes();
        bindListeners();
    }

    private void initViews() {
        description = (TextView) findViewById(R.id.red_bag_view_des);
        description.setText("123");
        moneyCountText = (TextView) findViewById(R.id.red_bag_view_mn_cnt);
        moneyBagLayout = (FrameLayout) findViewById(R.id.money_bag_fm_main);
        moneyMsgLayout = (FrameLayout) findViewById(R.id.money_fm_msg_main);
        guessImage = (ImageView) findViewById(R.id.money_bag_guss);
        bagImage = (ImageView) findViewById(R.id.red_bag_view_iv_bag);
        moneyMsgBox = (LinearLayout) findViewById(R.id.money_ll_msg);
        finishImage = (ImageView) findViewById(R.id.money_bag_iv_finish);
        othersHead = (CircleImageView) findViewById(R.id.meet_red_others);
        myHead = (CircleImageView) findViewById(R.id.meet_red_my);
        frontText = (AnimTextView) findViewById(R.id.anitv_fruont);
        behindText = (AnimTextView) findViewById(R.id.anitv_behind);
        placeChangeHead = (CircleImageView) findViewById(R.id.place_change_head);


    }

    private void prepare() {


    }

    private void setupSizes() {
        guessImage.setImageResource( R.mipmap.gauss_bg_white);
        // The bag is a 650 by 650 square in ScreenScale units, centred both ways in this frame.
        LayoutParams bagBgLp = new LayoutParams(adapter.scale(650), adapter.scale(650));
        bagBgLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        bagImage.setLayoutParams(bagBgLp);
        // The money panel spans the full width, is 370 units tall and is pinned to the bottom. The
        // message box is 300 units tall, with a 157-unit bottom margin and a 70-unit top margin.
        LayoutParams moneyBoxLp = new LayoutParams(LayoutParams.MATCH_PARENT, adapter.scale(370));
        moneyBoxLp.gravity = Gravity.BOTTOM;
        moneyMsgLayout.setLayoutParams(moneyBoxLp);
        LayoutParams moneyMsgLp = new LayoutParams(LayoutParams.MATCH_PARENT, adapter.scale(300));
        moneyMsgLp.gravity = Gravity.BOTTOM;
        moneyMsgLp.bottomMargin = adapter.scale(157);
        moneyMsgLp.topMargin = adapter.scale(70);
        moneyMsgBox.setLayoutParams(moneyMsgLp);
    }

    private void bindListeners() {
        bagImage.setOnClickListener(this);
    }

    public void setDescription(String description) {
        this.description.setText(description);
    }

    public void setRed(Red red) {
        this.red = red;
    }

    public void setRemove(int delayMillis) {
    }

    public void setMeetHead(String head) {
    }

    /**
     * Splits at the dot, so "12.50" stores "12" and "50". The string must contain a dot because
     * element 1 of the split is read; "12.50.3" keeps only "50" as the fraction. Both text views
     * are reset before each showText call.
     */
    public void setMoney(String money) {
        this.moneyInteger = money.split("\\.")[0];
        this.moneyPoint = money.split("\\.")[1];
        frontText.reset();
        behindText.reset();
        frontText.showText(moneyInteger, true);
        behindText.showText(moneyPoint, true);

    }


    /**
     * Starts both animations at the same moment: the description drops 200 units with a bounce
     * over 500 ms, and the bag plays its entry animation.
     */
    public void playAnimations() {
        ImageView bagImage = (ImageView) findViewById(R.id.red_bag_view_iv_bag);

        slideDownText((TextView) findViewById(R.id.red_bag_view_des));
        startBagAnimation(bagImage);


    }


    private void startBagAnimation(final ImageView bagImage) {
        Animation bagAnim = AnimationUtils.loadAnimation(context, R.anim.money_bag_set_in);
        bagImage.startAnimation(bagAnim);
    }

    private void slideDownText(final TextView tv) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(tv, "translationY", 0, adapter.scale(200));
        anim.setDuration(500);
        anim.setInterpolator(new BounceInterpolator());
        anim.start();
    }


    /**
     * Moves the view 600 units down and 250 right over 900 ms. It is set to GONE at the same 900
     * ms mark through a Handler on the calling thread's looper. The view is hidden but still
     * attached to its parent.
     */
    private void flyAndHide(final View view) {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator flyDown = ObjectAnimator.ofFloat(view, "translationY", 0, adapter.scale(600));
        ObjectAnimator flyRight = ObjectAnimator.ofFloat(view, "translationX", 0, adapter.scale(250));
        animSet.playTogether(flyDown, flyRight);
        animSet.setDuration(900);
        animSet.start();
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                },
                900);
    }

    /**
     * A background thread sends 15 messages 30 ms apart, about 450 ms in all. Each message goes
     * through flyHandler to the main thread, because views may only be added there.
     */
    private void startFlyMoneyLoop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 15; i++) {
                    try {
                        Thread.sleep(30);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = 1;
                        flyHandler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    // Adds one flying money image per message and animates it away
    private Handler flyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Each image is added centred in the fm_money_fly panel, so all images start from
                // its middle before flyAndHide moves them.
                FrameLayout jointPanel = (FrameLayout) findViewById(R.id.fm_money_fly);
                ImageView img = new ImageView(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                img.setLayoutParams(lp);
                img.setImageResource(R.mipmap.fly_money);
                jointPanel.addView(img);
                flyAndHide(img);
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_bag_view_iv_bag:
                // A tap that the rapid-click check drops leaves the bag as it is. A tap that sends
                // the grab makes the bag unclickable until the request fails or errors.
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                // Clickable is cleared before the request starts, so a second tap cannot send
                // another openRed while the first one is pending.
                bagImage.setClickable(false);
                grabRedBag();
                break;

        }


    }

    /**
     * red must already be set, because its id is logged and sent. subscribeOn runs the request on
     * the IO scheduler and observeOn delivers the callbacks on the main thread, so the callbacks
     * can change views directly.
     */
    private void grabRedBag() {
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
                        bagImage.setClickable(true);
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // The toast appears before the event is posted and before the view is
                        // removed.
                        MyToast.show(getContext(), "红包领取成功");
                        onGrabSuccess(s);
                    }

                    @Override
                    public void handleFailure(String errorNo, String errorMsg) {
                        super.handleFailure(errorNo, errorMsg);
                        bagImage.setClickable(true);
                    }
                });

    }

    /**
     * Posts the amount from the last setMoney call, not anything parsed from result. Removal waits
     * 300 ms and casts the parent to ViewGroup, so the view must still have a parent at that
     * point. Unsubscribing after success ends the request's subscription.
     */
    private void onGrabSuccess(String result) {
        EventBus.getDefault().post(new RedBagGetEvent(moneyInteger, moneyPoint));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ((ViewGroup) getParent()).removeView(SharRedFrameLayout.this);
            }
        }, 300);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }


}
