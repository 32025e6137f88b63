/*
 * Shows the user's red bags as a stack of cards and opens them one by one. After the view setup,
 * onInitData loads the avatar and calls loadRedList, whose result reaches showRedList; that method
 * adds one RedBagFrameLayout per red to mainLayout and keeps yuanList, fenList and redLayouts
 * index-aligned with redList. A tap on the bag calls openRed for the top entry. On success a burst
 * of flying icons plays, and onRedOpened pops the card, posts a RedBagGetEvent with its amount and
 * reveals the next one; a failure ends the screen through finishWithTopRed. When the last card is
 * popped, the activity closes after a short delay.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.sylerix.staffy.walkthedog.customview.AnimTextView;
import com.sylerix.staffy.walkthedog.customview.CircleImageView;
import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.customview.RedBagFrameLayout;
import com.sylerix.staffy.walkthedog.customview.circle.BaseRevealActivity;
import com.sylerix.staffy.walkthedog.model.BaseModel.Red;
import com.sylerix.staffy.walkthedog.model.RedList;
import com.sylerix.walkthedog.R;

import app.api.ApiManager;
import app.api.ResultSubscriber;

import event.RedBagGetEvent;

import app.util.ClickGuard;
import app.util.ImageUrlBuilder;
import app.util.LogUtils;
import app.util.ConfigUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RedListActivity extends BaseRevealActivity implements View.OnClickListener {

    private FrameLayout headLayout;
    private ImageView bagIcon;
    private LinearLayout msgLayout;
    private ImageView finishIcon;
    private TextView timeText,distanceText,moneyText;
    private ImageView invisibleView;
    private CircleImageView mineHead, othersHead;
    private TextView titleText, vsText, moneyCountText;
    private ImageView moneyBagIcon;
    private TextView redCountText;
    private TextView pointText;
    private CircleImageView headView;
    private FrameLayout backLayout;
    private ImageView backIcon;

    /**
     * Scratch values written for each entry in showRedList just before they are appended to
     * yuanList and fenList; after that only the lists are read.
     */
    private String yuanPart, fenPart;
    private FrameLayout mainLayout;

    private Bitmap headBitmap;
    private Bitmap bgBitmap;
    private float scaleFactor;
    private int stepCount;
    private String timeLabel, distanceLabel, descLabel;
    private Long startTime, endTime;
    private Long lastTime;

    /**
     * Yuan and fen strings for each red, appended in showRedList in the same order as redLayouts,
     * so index i in each list refers to the same card.
     */
    private List<String> yuanList = new ArrayList<String>();
    private List<String> fenList = new ArrayList<String>();

    /**
     * Replaced by the server list in showRedList. It stays empty when no reds arrive, and then a
     * bag tap in onClick closes the screen.
     */
    private ArrayList<Red> redList = new ArrayList<Red>();
    /**
     * Number of cards not yet opened. The top card sits at index currentRedCount - 1 in
     * redLayouts, yuanList and fenList, and the count is 0 until showRedList runs.
     */
    private int currentRedCount = 0;
    /**
     * Cards in the order they were added to mainLayout, so the last one is drawn on top and is
     * opened first.
     */
    private List<FrameLayout> redLayouts = new ArrayList<FrameLayout>();
    /**
     * Unread count from the launching intent, shown in pointText when it is non-zero.
     */
    private int msgCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Reads the message count extra and looks up the views that the other callbacks use.
     * onInitData, onInitListeners and onInitExtras dereference these fields, so they rely on this
     * having run first.
     */
    @Override
    protected void onInitView() {
        super.onInitView();
        // Bundle.getInt returns 0 when the key is absent, which hides the badge. getExtras() is
        // used without a null check, so the launching intent must carry extras.
        msgCount = getIntent().getExtras().getInt("Msgcnt");
        headLayout = (FrameLayout) findViewById(R.id.fm_head);
        System.out.println("test11");
        mainLayout = (FrameLayout) findViewById(R.id.money_bag_fm_main);
        bagIcon = (ImageView) findViewById(R.id.money_bag_iv_bag);
        msgLayout = (LinearLayout) findViewById(R.id.money_ll_msg);
        finishIcon = (ImageView) findViewById(R.id.money_bag_iv_finish);
        timeText = (TextView) findViewById(R.id.money_tv_time);
        distanceText = (TextView) findViewById(R.id.money_tv_dis);
        moneyText = (TextView) findViewById(R.id.money_tv_money);
        invisibleView = (ImageView) findViewById(R.id.money_bag_invisible_view);
        mineHead = (CircleImageView) findViewById(R.id.money_bag_mine);
        othersHead = (CircleImageView) findViewById(R.id.money_bag_others);
        titleText = (TextView) findViewById(R.id.money_bag_tv_title);
        vsText = (TextView) findViewById(R.id.money_bag_tv_vs);
        moneyCountText = (TextView) findViewById(R.id.money_bag_money_count);
        Bitmap bitmap = headBitmap;
        moneyBagIcon = (ImageView) findViewById(R.id.location_iv_money_bag);
        redCountText = (TextView) findViewById(R.id.red_notic_count);
        pointText = (TextView) findViewById(R.id.point);
        headView = (CircleImageView) findViewById(R.id.location_iv_head);
        backLayout = (FrameLayout) findViewById(R.id.fm_back);
    }

    /**
     * Empty and with no super call, so the base class body of prepareReveal is not run for this
     * screen.
     */
    @Override
    protected void prepareReveal() {
    }

    /**
     * Sets the unread badge, loads the stored avatar into headView and starts the red request.
     */
    @Override
    protected void onInitData() {
        super.onInitData();
        // A zero count hides the badge with INVISIBLE rather than GONE, so the badge keeps its
        // place in the layout.
        if(msgCount==0){

            pointText.setVisibility(View.INVISIBLE);
        }else{
            pointText.setVisibility(View.VISIBLE);
            pointText.setText(""+msgCount);
        }
        // The avatar URL is built from the "user_avatar" config value at size adaptDimension(120),
        // the same size headView gets in onInitListeners.
        String avatarURL = ImageUrlBuilder
                .build(this, ConfigUtil
                        .getString(this, "user_avatar"),adaptDimension(120)
                );
        // dontAnimate makes Glide set the loaded image without a transition animation.
        Glide
                .with(this)
                .load(avatarURL)
                .dontAnimate()
                .into(headView);
        loadRedList();
    }

    /**
     * Positions the header views in code with FrameLayout params. Every size and margin passes
     * through adaptDimension, and these params replace the ones the views had.
     */
    @Override
    protected void onInitListeners() {
        super.onInitListeners();
        // The badge is 30 wide at left margin 122, and the head is 120 wide at left margin 28. The
        // head therefore spans 28 to 148 and the badge 122 to 152, so the badge overlaps the
        // head's right edge; both use top margin 40.
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(adaptDimension(30),adaptDimension(30));
        layoutParams.gravity= Gravity.TOP|Gravity.LEFT;
        layoutParams.topMargin=adaptDimension(40);
        layoutParams.leftMargin=adaptDimension(122);
        pointText.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams1=new FrameLayout.LayoutParams(adaptDimension(120),adaptDimension(120));
        layoutParams1.gravity=Gravity.TOP|Gravity.LEFT;
        layoutParams1.topMargin=adaptDimension(40);
        layoutParams1.leftMargin=adaptDimension(28);
        headView.setLayoutParams(layoutParams1);

        FrameLayout.LayoutParams layoutParams2=new FrameLayout.LayoutParams(adaptDimension(60),adaptDimension(72));
        layoutParams2.gravity=Gravity.TOP|Gravity.RIGHT;
        layoutParams2.topMargin=adaptDimension(40);
        layoutParams2.rightMargin=adaptDimension(45);
        moneyBagIcon.setLayoutParams(layoutParams2);

        // The money bag spans 45 to 105 from the right and 40 to 112 from the top. This 30-unit
        // counter, at right margin 35 and top margin 25, spans 35 to 65 and 25 to 55, so it sits
        // over the bag's top right corner.
        FrameLayout.LayoutParams layoutParams3=new FrameLayout.LayoutParams(adaptDimension(30),adaptDimension(30));
        layoutParams3.gravity=Gravity.TOP|Gravity.RIGHT;
        layoutParams3.topMargin=adaptDimension(25);
        layoutParams3.rightMargin=adaptDimension(35);
        redCountText.setLayoutParams(layoutParams3);

        FrameLayout.LayoutParams layoutParams4=new FrameLayout.LayoutParams(adaptDimension(650),adaptDimension(650));
        // CENTER OR-ed with itself is just CENTER, so the 650 by 650 bag is centered in both
        // directions.
        layoutParams4.gravity=Gravity.CENTER|Gravity.CENTER;
        bagIcon.setLayoutParams(layoutParams4);
    }

    /**
     * Registers the activity as the click listener on three views. moneyBagIcon has no case in
     * onClick, so its taps reach default and do nothing.
     */
    @Override
    protected void onInitExtras() {
        super.onInitExtras();
        bagIcon.setOnClickListener(this);
        moneyBagIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /**
     * 请求服务器获取红包列表
     */
    private void loadRedList() {
        // Requests the reds on the io scheduler and delivers the callbacks on the main thread,
        // which showRedList needs because it creates and adds views. Only onSuccess acts. Errors
        // and failures go only to the ResultSubscriber super methods, so no cards are added.
        addSubscription(
                ApiManager.getInstance().getReds()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResultSubscriber<RedList>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override
                            public void onSuccess(RedList redList) {
                                super.onSuccess(redList);
                                showRedList(redList);
                            }

                            @Override
                            public void handleFailure(String aCode, String aMessage) {
                                super.handleFailure(aCode, aMessage);
                            }
                        })
        );
    }

    /**
     * 在界面上展示红包
     *
     * @param redList 红包列表
     */
    private void showRedList(RedList redList) {
        // Builds the card stack from bottom to top, then animates the top card. An empty list only
        // hides the red counter, which leaves redList empty and currentRedCount at 0.
        int redCount = redList.getReds().size();
        // Applies the same badge state from msgCount as onInitData does.
        if(msgCount==0){
            pointText.setVisibility(View.INVISIBLE);
        }else{
            pointText.setVisibility(View.VISIBLE);
            pointText.setText(""+msgCount);
        }
        if (redCount == 0) {
            redCountText.setVisibility(View.GONE);
        } else {
            this.redList = redList.getReds();
            for (int i = 0; i < this.redList.size(); i++) {
                // Each card is created hidden and added to mainLayout in list order, so index 0 is
                // at the bottom and the last index is drawn on top.
                RedBagFrameLayout redBagFM = new RedBagFrameLayout(this, getmAdaptationClass());
                redLayouts.add(redBagFM);
                LogUtils.logDebug("fm size is " + redLayouts.size());
                redBagFM.setVisibility(View.GONE);
                TextView desText = (TextView) redBagFM
                        .findViewById(R.id.red_bag_view_des);
                desText.setText(this.redList.get(i).getDescription());
                desText.setVisibility(View.VISIBLE);
                TextView moneyCountText = (TextView) redBagFM
                        .findViewById(R.id.red_bag_view_mn_cnt);
                // The money string is split on the dot into a yuan part and a fen part. For
                // example "12.34" gives "12" and "34", and a whole amount "12" gives "12" and "00".
                // Both lists stay index-aligned with redLayouts.
                String[] moneyParts=this.redList.get(i).getMoney().split("\\.");
                yuanPart=moneyParts[0];
                yuanList.add(yuanPart);
                // A one-digit fraction stays as written: "5.5" gives fen "5", not "50". The card's
                // own amount text still gets the full string unchanged.
                fenPart=moneyParts.length>1?moneyParts[1]:"00";
                fenList.add(fenPart);
                moneyCountText.setText(this.redList.get(i).getMoney());
                CircleImageView curIV = (CircleImageView) redBagFM
                        .findViewById(R.id.meet_red_my);
                CircleImageView opIV = (CircleImageView) redBagFM
                        .findViewById(R.id.meet_red_others);
                // Both avatars in the card template are hidden on this screen.
                curIV.setVisibility(View.GONE);
                opIV.setVisibility(View.GONE);
                mainLayout.addView(redBagFM);
            }
            // From here on, currentRedCount is the only pointer into the stack. onClick,
            // onRedOpened and finishWithTopRed all index with currentRedCount - 1.
            currentRedCount = this.redList.size();
            if (this.redList.size() > 0) {
                // Only the top card is made visible. The cards below stay GONE until onRedOpened
                // reaches them.
                redLayouts.get(currentRedCount - 1).setVisibility(View.VISIBLE);
                // Slides the top card's description down by adaptDimension(400) over 600 ms,
                // easing in and out.
                final ObjectAnimator objectAnimator = ObjectAnimator
                        .ofFloat(
                                (TextView) redLayouts.get(currentRedCount - 1)
                                        .findViewById(R.id.red_bag_view_des),
                                "translationY", 0f,
                                adaptDimension(400));
                objectAnimator.setDuration(600);
                objectAnimator
                        .setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimator.start();
                playBagSetIn((ImageView) redLayouts.get(currentRedCount - 1)
                        .findViewById(R.id.red_bag_view_iv_bag));
                pulseMoneyBag();
                // For three reds the counter reads 3, and the card shown is the one at index 2.
                redCountText.setText("" + currentRedCount);
                // After 500 ms the top card's yuan and fen texts are reset and then animated. The
                // index is read when the runnable runs, not when it is posted.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        LinearLayout animv_ll = (LinearLayout) redLayouts.get(currentRedCount - 1).findViewById(R.id.anitv_ll);
                        AnimTextView animtv_fruont = (AnimTextView) redLayouts.get(currentRedCount - 1).findViewById(R.id.anitv_fruont);
                        AnimTextView animtv_behind = (AnimTextView) redLayouts.get(currentRedCount - 1).findViewById(R.id.anitv_behind);
                        animv_ll.setVisibility(View.VISIBLE);
                        animtv_fruont.reset();
                        animtv_behind.reset();
                        animtv_fruont.animateText(yuanList.get(currentRedCount - 1), true);
                        animtv_behind.animateText(fenList.get(currentRedCount - 1), true);
                    }
                }, 500);
            } else {
                MyToast.show(this, "还没有红包");
            }
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_red_list;
    }

    /**
     * 播放袋子飞入的动画
     *
     * @param bagIcon 袋子图片
     */
    private void playBagSetIn(ImageView bagIcon) {
        // Loads the money_bag_set_in animation again on each call, the same one playEntryAnimation
        // uses on the central bag.
        bagIcon.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.money_bag_set_in));
    }

    /**
     * Animates the central bag and the VS label into place. The bag plays money_bag_set_in, and
     * the label rises from adaptDimension(300) below to its place in 500 ms and stays there
     * through fillAfter. The amount text is made visible at 600 ms, about 100 ms after the label
     * settles.
     */
    public void playEntryAnimation() {
        Animation bagAni = AnimationUtils.loadAnimation(this, R.anim.money_bag_set_in);
        bagIcon.startAnimation(bagAni);
        TranslateAnimation vsAni = new TranslateAnimation(0,
                0, adaptDimension(300), 0);
        vsAni.setDuration(500);
        vsAni.setFillAfter(true);
        vsText.startAnimation(vsAni);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                moneyCountText.setVisibility(View.VISIBLE);
            }
        }, 600);
    }


    /**
     * Runs scale and rotation keyframes together on the corner money bag. Ten values over a 1400
     * ms cycle give nine segments of about 156 ms each. The scale dips to 0.9, holds at 1.1 and
     * returns to 1, while the rotation wobbles between -3 and 3 degrees. Each child repeats
     * infinitely.
     */
    private void pulseMoneyBag() {
        AnimatorSet pulseAnimator = new AnimatorSet();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(moneyBagIcon, "scaleX", 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(moneyBagIcon, "scaleY", 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(moneyBagIcon, "rotation", 0f, -3.0f, -3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 0f);
        scaleX.setRepeatCount(Animation.INFINITE);
        scaleY.setRepeatCount(Animation.INFINITE);
        rotation.setRepeatCount(Animation.INFINITE);
        pulseAnimator.playTogether(scaleX, scaleY, rotation);
        pulseAnimator.setDuration(1400);
        pulseAnimator.start();
    }

    /**
     * Uses the same keyframes as pulseMoneyBag but on headView, and each child repeats once, so
     * each runs twice at 300 ms for 600 ms in all. flyAway calls this once for each landed icon,
     * so a burst starts it 15 times in quick succession, and the runs overlap.
     */
    private void pulseHead() {
        AnimatorSet pulseAnimator = new AnimatorSet();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(headView, "scaleX", 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(headView, "scaleY", 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(headView, "rotation", 0f, -3.0f, -3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 0f);
        scaleX.setRepeatCount(1);
        scaleY.setRepeatCount(1);
        rotation.setRepeatCount(1);
        pulseAnimator.playTogether(scaleX, scaleY, rotation);
        pulseAnimator.setDuration(300);
        pulseAnimator.start();
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread. Messages sent from startFlyAnimation's background thread are therefore handled on
     * the main thread, where views may be added. Each message whose what is 0 adds one centered
     * fly_money image to fm_money_fly and sends it off through flyAway.
     */
    private Handler flyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                FrameLayout flyContainer = (FrameLayout) findViewById(R.id.fm_money_fly);
                final ImageView flyIcon = new ImageView(RedListActivity.this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                flyIcon.setLayoutParams(params);
                flyIcon.setImageResource(R.mipmap.fly_money);
                flyContainer.addView(flyIcon);
                flyAway(flyIcon);
            }
        }
    };

    /**
     * A background thread sends 15 messages 30 ms apart, so the icons launch over about 450 ms,
     * and the sleeps stay off the main thread. If a sleep is interrupted, the exception is printed
     * and that iteration's message is not sent.
     */
    private void startFlyAnimation() {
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

    /**
     * Moves the icon by adaptDimension(-300) on x and adaptDimension(-550) on y together in 500
     * ms, which is up and to the left. Only onAnimationEnd has a body: it sets the icon GONE and
     * pulses the head.
     */
    private void flyAway(final View flyIcon) {
        AnimatorSet flyAniset = new AnimatorSet();
        ObjectAnimator yAni = ObjectAnimator.ofFloat(flyIcon, "translationY", 0f, adaptDimension(-550));
        ObjectAnimator xAni = ObjectAnimator.ofFloat(flyIcon, "translationX", 0f, adaptDimension(-300));
        flyAniset.playTogether(yAni, xAni);
        flyAniset.setDuration(500);
        flyAniset.start();
        flyAniset.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flyIcon.setVisibility(View.GONE);
                pulseHead();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * A bag tap opens the top red only while currentRedCount points inside redList. When no reds
     * were loaded, the tap closes the screen instead. A back tap closes the screen with a slide to
     * the right. Both paths drop taps that ClickGuard.isRapidClick flags.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_bag_iv_bag:
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                if (redList.size() > 0 && currentRedCount > 0 && currentRedCount - 1 < redList.size()) {
                    // Each openRed outcome of onSuccess, onError and handleFailure calls
                    // hideProgress to remove this progress again.
                    showProgress();
                    openRed(redList.get(currentRedCount - 1));
                } else {
                    finish();
                }
                break;
            case R.id.fm_back:
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            default:
                break;
        }
    }


    /**
     * 开始拆红包飞钱的动画
     *
     * @param red 要拆开的红包
     */
    private void openRed(Red red) {
        // Asks the server to open the red by its id, with the same io and main thread scheduling
        // as loadRedList.
        LogUtils.logDebug("red id is " + red.getId());
        addSubscription(
                ApiManager.getInstance().openRed(red.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResultSubscriber<String>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On error only the progress is hidden. The top card and the
                                // clickable bag remain, so another tap retries.
                                hideProgress();
                                super.onError(e);
                            }

                            @Override
                            public void onSuccess(final String result) {
                                super.onSuccess(result);
                                hideProgress();
                                // The opened red stays on top until onRedOpened, so the bag takes
                                // no tap until then.
                                bagIcon.setClickable(false);
                                //开始钱飞走的动画。
                                startFlyAnimation();
                                // onRedOpened runs 650 ms after the burst starts. By then the fly
                                // thread has sent all 15 messages (about 450 ms), but the last
                                // icons stay in flight until about 950 ms.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        onRedOpened(result);
                                    }
                                }, 650);
                            }

                            @Override
                            public void handleFailure(String aCode, String aMessage) {
                                // The server's message is shown before the screen closes.
                                super.handleFailure(aCode, aMessage);
                                hideProgress();
                                MyToast.show(RedListActivity.this, aMessage);
                                finishWithTopRed();
                            }
                        }));
    }

    /**
     * 当红包已经打开后，从已获得的红包列表中移除该红包并更新界面。
     */
    private void onRedOpened(String result) {
        // Checks the index before popping. A count outside redLayouts closes the screen at once.
        if(currentRedCount-1>=redLayouts.size()||currentRedCount-1<0){
            finish();
            return;
        }
        mainLayout.removeView(redLayouts.get(currentRedCount - 1));
        // The event carries the popped card's yuan and fen strings, for example "12" and "34" for
        // an amount of "12.34".
        EventBus.getDefault().post(new RedBagGetEvent(yuanList.get(currentRedCount-1), fenList.get(currentRedCount-1)));
        // Popping the top bag: the next lower layout, which was added earlier and so sits below it
        // in mainLayout, becomes the one shown and the next one sent to openRed.
        currentRedCount--;
        // With cards left, the bag becomes clickable again. The next card gets the same entry
        // animation as the first, through slideUpText and a 500 ms delayed amount animation.
        if (currentRedCount > 0) {
            bagIcon.setClickable(true);
            redCountText.setText("" + currentRedCount);
            redLayouts.get(currentRedCount - 1).setVisibility(View.VISIBLE);
            ImageView iv_bag = (ImageView) redLayouts.get(currentRedCount - 1).findViewById(R.id.red_bag_view_iv_bag);
            TextView red_des = (TextView) redLayouts.get(currentRedCount - 1).findViewById(R.id.red_bag_view_des);
            slideUpText(red_des);
            playBagSetIn(iv_bag);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Reads currentRedCount again when the runnable fires, so it animates the card
                    // on top at that moment and does nothing once the count is 0. Unlike
                    // showRedList, it does not reset the texts first.
                    if (currentRedCount > 0) {
                        LinearLayout animv_ll = (LinearLayout) redLayouts.get(currentRedCount - 1).findViewById(R.id.anitv_ll);
                        AnimTextView animtv_fruont = (AnimTextView) redLayouts.get(currentRedCount - 1).findViewById(R.id.anitv_fruont);
                        AnimTextView animtv_behind = (AnimTextView) redLayouts.get(currentRedCount - 1).findViewById(R.id.anitv_behind);
                        animv_ll.setVisibility(View.VISIBLE);
                        animtv_fruont.animateText(yuanList.get(currentRedCount - 1), true);
                        animtv_behind.animateText(fenList.get(currentRedCount - 1), true);
                    }
                }
            }, 500);
        } else {
            redCountText.setVisibility(View.GONE);
            bagIcon.setClickable(false);
            // With no bags left, the bag is made unclickable first so no further openRed call
            // can start during the 600 ms before finish, which lets the last removal and the count
            // hiding show.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }, 600);
        }
    }

    /**
     * Used when openRed reports a failure. It still posts the current top bag's yuan and fen
     * amounts, then closes. The index is the one onClick checked before calling openRed.
     */
    public void finishWithTopRed() {
        EventBus.getDefault().post(new RedBagGetEvent(yuanList.get(currentRedCount - 1), fenList.get(currentRedCount - 1)));
        redCountText.setVisibility(View.GONE);
        // The counter is hidden and the bag made unclickable before finish, so no tap can start
        // another open while the activity closes.
        bagIcon.setClickable(false);
        finish();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    /**
     * 播放让文本向下滑动的动画
     *
     * @param text 执行动画的文本
     */
    private void slideUpText(TextView text) {
        // Moves the text down by adaptDimension(400) in 500 ms, 100 ms faster than the same move
        // for the first card in showRedList. Positive translationY is downward on Android.
        ObjectAnimator objectAnimator = ObjectAnimator
                .ofFloat(text, "translationY", 0f,
                        adaptDimension(400));
        objectAnimator.setDuration(500);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
    }

    /**
     * The back key goes through the base class handling first and then closeReveal. Unlike the
     * back tap in onClick, no slide transition is set here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeReveal();
    }

}
