/*
 * A tappable red-packet view, inflated from view_in_creat_place. It lays out a bag image with two
 * round avatars at scaled sizes and plays an entrance animation. A tap on the bag sends an openRed
 * request through ApiManager. On success it posts a RedBagGetEvent and detaches itself from its
 * parent. Callers construct it with a ScreenScale, call setRed before any tap, and call setMoney
 * so the amount texts and the event values are filled. The red packet, the split money strings and
 * the live subscription are shared between the setters and the request callbacks.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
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

import app.api.ApiManager;
import app.api.ResultSubscriber;

import app.util.ClickGuard;
import app.util.LogUtils;
import app.util.ScreenScale;

import event.RedBagGetEvent;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RedIntCreatPlace extends FrameLayout implements View.OnClickListener {
    private FrameLayout mainBagLayout;
    private ImageView bagImageView;
    private FrameLayout bagLayout;
    private TextView descriptionView;
    private CircleImageView headView;
    private TextView moneyCountView;
    private LinearLayout bottomLayout1;
    private ImageView myHeadImageView;
    private Context context;
    private ImageView bagBackgroundView;
    private ImageView bagImage;
    private CircleImageView othersHeadView;
    private CircleImageView myHeadView;
    private boolean isSelf = false;
    private AnimTextView frontTextView;
    private AnimTextView behindTextView;
    /**
     * Filled by setMoney from the text before the first dot and the text between the first and
     * second dot, e.g. "12.50" gives "12" and "50". onRedOpened posts exactly these two values, so
     * setMoney must run before a successful open or the event carries nulls.
     */
    private String moneyInteger, moneyDecimal;
    private Red red;
    /**
     * Built with the no-argument Handler, so it runs handleMessage on the looper of the thread
     * that constructs this view. That must be the UI thread, because the handler adds child views.
     */
    private Handler flyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message with what 0 adds one new coin image, centred in the fm_money_fly frame,
            // and hands it to flyAndRemove. Other what values are ignored.
            if (msg.what == 0) {
                // 在MessageQueue中获取消息，在UI上创建
                FrameLayout fm = (FrameLayout) findViewById(R.id.fm_money_fly);
                final ImageView imageView = new ImageView(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                imageView.setLayoutParams(lp);
                imageView.setImageResource(R.mipmap.fly_money);
                fm.addView(imageView);
                flyAndRemove(imageView);
            }
        }
    };
    /**
     * Converts design units to pixels through scale(). Every size, margin and animation distance
     * in this view goes through it, so the constructor stores it before applyLayoutParams runs.
     */
    private ScreenScale sizeAdapter;

    /**
     * Only this constructor inflates the layout and binds views; the AttributeSet constructors
     * leave every view field null. The calls run in this order because applyLayoutParams and
     * bindClicks read fields that bindViews fills.
     */
    public RedIntCreatPlace(Context context, ScreenScale sizeAdapter, boolean isSelf) {
        super(context);

        this.context = context;
        this.sizeAdapter = sizeAdapter;
        this.isSelf = isSelf;
        LayoutInflater.from(context)
                .inflate(R.layout.view_in_creat_place, this, true);
        bindViews();
        setupDefaults();

        applyLayoutParams();
        bindClicks();
    }

    public RedIntCreatPlace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedIntCreatPlace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Init everything which would statically exist
     */
    private void bindViews() {
        // findViewById searches this view's children, so this only works after the inflate call in
        // the constructor has attached the layout.
        mainBagLayout = (FrameLayout) findViewById(R.id.money_bag_fm_main);
        descriptionView = (TextView) findViewById(R.id.red_bag_view_des);
        descriptionView.setText("123");
        moneyCountView = (TextView) findViewById(R.id.red_bag_view_mn_cnt);
        bagBackgroundView = (ImageView) findViewById(R.id.money_bag_guss);
        bagImage = (ImageView) findViewById(R.id.red_bag_view_iv_bag);
        othersHeadView = (CircleImageView) findViewById(R.id.meet_red_others);
        myHeadView = (CircleImageView) findViewById(R.id.meet_red_my);
        frontTextView = (AnimTextView) findViewById(R.id.anitv_fruont);
        behindTextView = (AnimTextView) findViewById(R.id.anitv_behind);
    }

    public void setMeetHead(String url) {

    }

    public void setRemove(int time) {

    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setRed(Red red) {
        this.red = red;
    }

    private void setupDefaults() {
    }

    /**
     * The bag is a centred square of scale(650). The two 100-unit heads sit 300 units down,
     * against the left and right edges; animateHeadsAndDescription slides them inward from there.
     */
    private void applyLayoutParams() {
        bagBackgroundView.setImageResource(R.mipmap.gauss_bg_white);
        FrameLayout.LayoutParams lp7 = new FrameLayout.LayoutParams(sizeAdapter.scale(650), sizeAdapter.scale(650));
        lp7.gravity = Gravity.CENTER;
        bagImage.setLayoutParams(lp7);

        FrameLayout.LayoutParams lp8 = new FrameLayout.LayoutParams(sizeAdapter.scale(100), sizeAdapter.scale(100));
        lp8.topMargin = sizeAdapter.scale(300);
        lp8.gravity = Gravity.LEFT;
        myHeadView.setLayoutParams(lp8);

        FrameLayout.LayoutParams lp9 = new FrameLayout.LayoutParams(sizeAdapter.scale(100), sizeAdapter.scale(100));
        lp9.topMargin = sizeAdapter.scale(300);
        lp9.gravity = Gravity.RIGHT;
        othersHeadView.setLayoutParams(lp9);
    }

    private void bindClicks() {
        mainBagLayout.setOnClickListener(this);
    }

    /**
     * 移除
     */
    private void flyAndRemove(final View imageView) {
        // Both translations share one AnimatorSet, duration and default interpolator, so they move
        // in step. The coin travels in a straight diagonal from the centre to scale(250) right and
        // scale(600) down over 900 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(imageView, "translationY", 0, sizeAdapter.scale(600));
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(imageView, "translationX", 0, sizeAdapter.scale(250));
        animatorSet.playTogether(objectAnimator1, objectAnimator2);
        animatorSet.setDuration(900);
        animatorSet.start();

        // The delay equals the 900 ms animation, so the coin is hidden just as it reaches its end
        // point. This Handler binds to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setVisibility(GONE);
            }
        }, 900);
    }

    /**
     * money must contain a dot with digits after it; otherwise split("\\.")[1] throws
     * ArrayIndexOutOfBoundsException. For example, "5" throws, and so does "12." because split
     * drops trailing empty strings. "12.50" shows "12" in the front view and "50" in the back
     * view.
     */
    public void setMoney(String money) {
        // 钱分为整数和小数两个部分
        this.moneyInteger = money.split("\\.")[0];
        this.moneyDecimal = money.split("\\.")[1];
        frontTextView.reset();
        behindTextView.reset();
        frontTextView.showText(moneyInteger, true);
        behindTextView.showText(moneyDecimal, true);

    }

    public void playEntranceAnimation() {
        // prepare views
        ImageView bagImage = (ImageView) findViewById(R.id.red_bag_view_iv_bag);
        CircleImageView myHeadView = (CircleImageView) findViewById(R.id.meet_red_my);
        CircleImageView othersHeadView = (CircleImageView) findViewById(R.id.meet_red_others);
        TextView descriptionTextView = (TextView) findViewById(R.id.red_bag_view_des);

        // play the animation
        animateHeadsAndDescription(myHeadView, othersHeadView, descriptionTextView);
        // Nothing waits between these calls, so the head, description and bag animations all play
        // at the same time.
        startBagAnimation(bagImage);

    }

    private void startBagAnimation(ImageView bagImage) {
        // The bag uses the money_bag_set_in view animation, while the heads use property
        // animators. A view animation changes only how the bag is drawn, not its layout position
        // or click area.
        Animation moneyBagSet = AnimationUtils.loadAnimation(context, R.anim.money_bag_set_in);
        bagImage.startAnimation(moneyBagSet);
    }

    /**
     * The heads start at the edges set in applyLayoutParams and move scale(200) toward each other,
     * mine to the right and the other to the left. At the same time the description drops
     * scale(200). All three take 500 ms and bounce at the end through BounceInterpolator.
     */
    private void animateHeadsAndDescription(CircleImageView myHead, CircleImageView othersHead, TextView description) {
        // 头像弹出来动画
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(myHead, "translationX", 0, sizeAdapter.scale(200));
        objectAnimator1.setDuration(500);
        objectAnimator1.setInterpolator(new BounceInterpolator());
        objectAnimator1.start();

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(othersHead, "translationX", 0, -sizeAdapter.scale(200));
        objectAnimator2.setDuration(500);
        objectAnimator2.setInterpolator(new BounceInterpolator());
        objectAnimator2.start();

        // 描述文字弹出来的动画
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(description, "translationY", 0, sizeAdapter.scale(200));
        objectAnimator3.setDuration(500);
        objectAnimator3.setInterpolator(new BounceInterpolator());
        objectAnimator3.start();
    }

    /**
     * 开新线程获取钱飞出来的消息
     */
    private void startMoneyFly() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 循环15次飞出15个硬币，每个动画时间0.9s，每隔30ms添加下一个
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

    @Override
    public void onClick(View v) {
        // ClickGuard.isRapidClick drops taps that follow too quickly, so one burst of taps sends
        // at most one openRed request; the tapped layout then stays unclickable until the request
        // fails or errors.
        if (v.getId() == R.id.money_bag_fm_main) {
            if (ClickGuard.isRapidClick()) {
                return;
            }
            mainBagLayout.setClickable(false);
            requestRed();
        }
    }

    /**
     * Holds the openRed subscription so onRedOpened can unsubscribe it; requestRed is the only
     * place that assigns it.
     */
    Subscription subscription;

    /**
     * setRed must have been called before a tap, because red.getId() is read here. The progress
     * dialog is dismissed in onCompleted, onError and onSuccess.
     */
    private void requestRed() {
        LogUtils.logDebug("red id is " + red.getId());
        final ProgressDialog dialog = new CustomProgressDialog(context);
        dialog.show();
        // The request is subscribed on the IO scheduler and observed on the main thread. That lets
        // the callbacks below touch mainBagLayout and the dialog directly.
        subscription = ApiManager.getInstance().openRed(red.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<String>() {

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dialog.dismiss();
                        mainBagLayout.setClickable(true);
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dialog.dismiss();
                        RedIntCreatPlace.this.onRedOpened(result);
                    }

                    @Override
                    public void handleFailure(String code, String msg) {
                        super.handleFailure(code, msg);
                        mainBagLayout.setClickable(true);
                    }
                });
    }

    /**
     * The event carries the integer and decimal parts stored by setMoney. After 700 ms this view
     * removes itself from its parent; the null check skips removal if it was detached in the
     * meantime, and the cast requires the parent to be a ViewGroup. The subscription is released
     * right away, before the delayed removal runs.
     */
    private void onRedOpened(String money) {
        EventBus.getDefault().post(new RedBagGetEvent(moneyInteger, moneyDecimal));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RedIntCreatPlace.this.getParent() != null) {
                    ((ViewGroup) RedIntCreatPlace.this.getParent()).removeView(RedIntCreatPlace.this);
                }
            }
        }, 700);
        subscription.unsubscribe();
    }
}
