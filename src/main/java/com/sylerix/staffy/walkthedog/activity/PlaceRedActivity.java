/*
 * Shows one or two stacked red-bag cards over a full-screen container and lets the user tap
 * through them until the screen closes. initState reads the meet values and the optional place
 * values from intent extras, builds a RedBagFrameLayout card for each, and pushes them onto
 * redBagLayouts and bagContainer, with the place card last so it sits on top. Tapping bagView
 * removes the top card, reveals and animates the one beneath, and finishes the activity 300 ms
 * after the last card is gone. initViews must run before initState, because initState adds cards
 * to bagContainer, which initViews assigns.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.util.ConfigUtil;
import app.util.FastBlur;
import app.util.ImageUrlBuilder;

import com.sylerix.staffy.walkthedog.customview.AnimTextView;
import com.sylerix.staffy.walkthedog.customview.CircleImageView;
import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.customview.RedBagFrameLayout;
import com.sylerix.walkthedog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own views through onClick, which initData registers.
 */
public class PlaceRedActivity extends BaseSwipeActivity {

    private FrameLayout bagContainer;
    private FrameLayout msgFrame;
    private ImageView guessView;
    private ImageView bagView;
    private LinearLayout msgLayout;
    private ImageView finishView;

    // 时间
    private TextView timeText;
    // 距离
    private TextView distanceText;
    // 金额
    private TextView moneyText;
    private Long placeRedLongA;
    private Long placeRedLongB;
    private Long placeRedLongC;
    private float placeRedFloat;
    private int placeRedIntValue;


    /**
     * Intent extra keys read in initState; a missing PLACE_RED_ID_KEY value selects the meet-only
     * path with a single card.
     */
    public static final String PLACE_RED_ID_KEY = "place_red_id";
    public static final String PLACE_RED_MONEY_KEY = "place_red_money";
    public static final String PLACE_RED_DESC_KEY = "place_red_desc";
    public static final String MEET_RED_ID_KEY = "meet_red_id";
    public static final String MEET_RED_DESC_KEY = "meet_red_desc";
    public static final String MEET_RED_MONEY_KEY = "meet_red_money";
    public static final String MEET_RED_AVATAR_KEY = "meet_red_avatar";

    private String meetRedId;
    private String meetRedDesc;
    private String meetRedMoney;
    private String meetRedAvatar;
    private ImageView invisibleView;
    private Bitmap backgroundBitmap;
    private CircleImageView mineAvatarView;
    private CircleImageView othersAvatarView;
    private TextView titleText;
    private TextView subtitleText;
    private TextView moneyCountText;
    private Bitmap cachedBitmap;
    /**
     * Cards in the order they were added. Entries are never removed, so bagCount, not size(),
     * counts the cards still shown, and bagCount - 1 indexes the top one.
     */
    private List<FrameLayout> redBagLayouts = new ArrayList<>();
    private int bagCount = 0;
    private AnimTextView animTextOne;
    private AnimTextView animTextTwo;
    private AnimTextView animTextThree;
    private AnimTextView animTextFour;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_red);
    }

    @Override
    protected void initViews() {
        bagContainer = (FrameLayout) findViewById(R.id.money_bag_fm_main);
        msgFrame = (FrameLayout) findViewById(R.id.money_fm_msg_main);
        guessView = (ImageView) findViewById(R.id.money_bag_guss);
        bagView = (ImageView) findViewById(R.id.money_bag_iv_bag);
        msgLayout = (LinearLayout) findViewById(R.id.money_ll_msg);
        finishView = (ImageView) findViewById(R.id.money_bag_iv_finish);
        timeText = (TextView) findViewById(R.id.money_tv_time);
        distanceText = (TextView) findViewById(R.id.money_tv_dis);
        moneyText = (TextView) findViewById(R.id.money_tv_money);
        invisibleView = (ImageView) findViewById(R.id.money_bag_invisible_view);
        mineAvatarView = (CircleImageView) findViewById(R.id.money_bag_mine);
        othersAvatarView = (CircleImageView) findViewById(R.id.money_bag_others);
        titleText = (TextView) findViewById(R.id.money_bag_tv_title);
        moneyCountText = (TextView) findViewById(R.id.money_bag_money_count);

        // Blurs only when backgroundBitmap is already set; blurIntoView offsets by bagContainer's
        // left and top, which are zero until the container has been laid out.
        if (backgroundBitmap != null) {
            blurIntoView(backgroundBitmap, bagContainer);
        }

    }

    @Override
    protected void initState() {
        Bundle extras = getIntent().getExtras();
        String placeRedId = extras.getString(PLACE_RED_ID_KEY);
        String placeRedMoney = extras.getString(PLACE_RED_MONEY_KEY);
        String placeRedDesc = extras.getString(PLACE_RED_DESC_KEY);
        meetRedId = extras.getString(MEET_RED_ID_KEY);
        meetRedDesc = extras.getString(MEET_RED_DESC_KEY);
        meetRedMoney = extras.getString(MEET_RED_MONEY_KEY);
        meetRedAvatar = extras.getString(MEET_RED_AVATAR_KEY);

        // The meet card is always built and becomes index 0, the bottom of the stack.
        final RedBagFrameLayout bagLayout = new RedBagFrameLayout(this, getScreenInfo());
        // 描述信息
        TextView descText = (TextView) bagLayout.findViewById(R.id.red_bag_view_des);
        descText.setText(meetRedDesc);
        // 金额
        TextView redMoneyText = (TextView) bagLayout.findViewById(R.id.red_bag_view_mn_cnt);
        redMoneyText.setText(meetRedMoney);
        // 个人图标
        final CircleImageView mineCircleImage = (CircleImageView) bagLayout.findViewById(R.id.meet_red_my);
        // The user's own avatar comes from the stored "user_avatar" config value, requested at
        // adaptSize(120).
        String avatarUrl = ImageUrlBuilder.build(PlaceRedActivity.this, ConfigUtil.getString(PlaceRedActivity.this, "user_avatar"), adaptSize(120));
        Glide.with(this).load(avatarUrl).into(mineCircleImage);
        // 他人图标
        final CircleImageView othersCircleImage = (CircleImageView) bagLayout.findViewById(R.id.meet_red_others);
        // With no other-user avatar in the extras, the second circle keeps whatever image its
        // layout gives it.
        if (meetRedAvatar != null) {
            String meetRedUrl = ImageUrlBuilder.build(PlaceRedActivity.this, meetRedAvatar, adaptSize(120));
            Glide.with(this).load(meetRedUrl).into(othersCircleImage);
        }

        bagContainer.addView(bagLayout);
        // 默认都不可见
        redBagLayouts.add(bagLayout);
        // Hidden at first; it is shown either right below on the meet-only path, or later when the
        // place card above it is tapped away.
        bagLayout.setVisibility(View.GONE);
        bagCount++;

        /**
         * 如果不是从地点红包跳转而来
         */
        if(placeRedId==null){
            bagLayout.setVisibility(View.VISIBLE);
            animateRedBagViews(mineCircleImage, othersCircleImage, descText);
        } else{
            // The place card hides both avatars and the VS label, so only its bag, description and
            // amount show; being added after the meet card, it draws above it in the FrameLayout.
            final RedBagFrameLayout placeBagLayout = new RedBagFrameLayout(this, getScreenInfo());
            // 描述信息
            TextView placeDescText = (TextView) placeBagLayout.findViewById(R.id.red_bag_view_des);
            placeDescText.setText(placeRedDesc);
            // 金额
            TextView placeRedMoneyText = (TextView) placeBagLayout.findViewById(R.id.red_bag_view_mn_cnt);
            placeRedMoneyText.setText(placeRedMoney);
            // 个人图标
            final CircleImageView placeMineImage = (CircleImageView) placeBagLayout.findViewById(R.id.meet_red_my);
            placeMineImage.setVisibility(View.GONE);
            // 他人图标
            final CircleImageView placeOthersImage = (CircleImageView) placeBagLayout.findViewById(R.id.meet_red_others);
            placeOthersImage.setVisibility(View.GONE);
            // VS
            final TextView vsText = (TextView) placeBagLayout.findViewById(R.id.money_bag_tv_vs);
            vsText.setVisibility(View.GONE);

            bagCount++;
            bagContainer.addView(placeBagLayout);
            redBagLayouts.add(placeBagLayout);

            // 设置地点红包
            // 红包动画
            ImageView placeBagView = (ImageView) placeBagLayout.findViewById(R.id.red_bag_view_iv_bag);
            // Gets the bag entry animation plus the same 300 px bouncing description drop as
            // animateRedBagViews, but no avatar slides, since its avatars are hidden.
            startBagAnimation(placeBagView);

            // 描述信息
            ObjectAnimator anim = ObjectAnimator.ofFloat(placeDescText, "translationY",
                    0.0f, 300.0f);
            anim.setDuration(500);
            BounceInterpolator interpolator = new BounceInterpolator();
            anim.setInterpolator(interpolator);
            anim.start();


        }

    }


    @Override
    protected void initListeners() {
        // Every size goes through adaptSize: a 650 square bag centred, a 370-high message frame at
        // the bottom holding a 300-high message layout with a 70 top margin, and the finish icon
        // centred 230 above the bottom.
        FrameLayout.LayoutParams bagViewParams = new FrameLayout.LayoutParams(adaptSize(650),
                adaptSize(650));
        bagViewParams.gravity = Gravity.CENTER;
        bagView.setLayoutParams(bagViewParams);
        FrameLayout.LayoutParams msgFrameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                adaptSize(370));
        msgFrameParams.gravity = Gravity.BOTTOM;
        msgFrame.setLayoutParams(msgFrameParams);
        FrameLayout.LayoutParams msgLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                adaptSize(300));
        msgLayoutParams.gravity = Gravity.BOTTOM;
        msgLayoutParams.topMargin = adaptSize(70);
        msgLayout.setLayoutParams(msgLayoutParams);
        FrameLayout.LayoutParams finishParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        finishParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        finishParams.bottomMargin = adaptSize(230);
        finishView.setLayoutParams(finishParams);
    }

    @Override
    protected void initData() {
        // All three route to onClick. msgFrame has no case there, so a tap on it is consumed and
        // does nothing.
        bagContainer.setOnClickListener(this);
        bagView.setOnClickListener(this);
        msgFrame.setOnClickListener(this);


    }

    /**
     * Plays the same entry animation used for the cards on the page's own bagView, and makes the
     * amount text visible 600 ms later.
     */
    public void playBagEntryAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.money_bag_set_in);
        bagView.startAnimation(animation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                moneyCountText.setVisibility(View.VISIBLE);
            }
        }, 600);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.money_bag_fm_main:
                // Shows how many cards were stored; this stays at the number added, because
                // entries are never taken out of the list.
                MyToast.show(this, redBagLayouts.size()+"");
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.money_bag_iv_bag:
                if(redBagLayouts.size()>0){
                    // Removes only the view from the container. The list entry stays in place, so
                    // the next top card is reached by decrementing bagCount.
                    bagContainer.removeView(redBagLayouts.get(bagCount-1));
                    bagCount--;
                    if(bagCount>0){
                        // The revealed card gets the avatar slides and the description drop,
                        // whether or not its avatars are visible.
                        redBagLayouts.get(bagCount - 1).setVisibility(View.VISIBLE);
                        ImageView imageView = (ImageView) redBagLayouts.get(bagCount - 1).findViewById(R.id.red_bag_view_iv_bag);
                        animateRedBagViews(
                                (CircleImageView) redBagLayouts.get(bagCount - 1).findViewById(R.id.meet_red_my),
                                (CircleImageView) redBagLayouts.get(bagCount - 1).findViewById(R.id.meet_red_others),
                                (TextView) redBagLayouts.get(bagCount - 1).findViewById(R.id.red_bag_view_des)
                        );
                        startBagAnimation(imageView);
                    } else {
                        // Disabled before the delay so that a second tap during the 300 ms cannot
                        // run this branch again with bagCount at 0, which would index -1.
                        bagView.setClickable(false);
                        // 延迟
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 结束此页面
                                finish();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        }, 300);

                    }
                }

                break;
        }
    }

    /**
     * Loads a fresh money_bag_set_in animation on each call, so each card runs its own instance.
     */
    private void startBagAnimation(ImageView img) {
        Animation animation = AnimationUtils.loadAnimation(PlaceRedActivity.this, R.anim.money_bag_set_in);
        img.startAnimation(animation);
    }

    /**
     * Slides the user's avatar 300 px right and the other avatar 300 px left, and drops the
     * description 300 px. All three start together and bounce over 500 ms.
     */
    private void animateRedBagViews(CircleImageView mineCircleImage, CircleImageView othersCircleImage, TextView descText) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(mineCircleImage, "translationX",
                0.0f, 300.0f);
        anim.setDuration(500);
        BounceInterpolator interpolator = new BounceInterpolator();
        anim.setInterpolator(interpolator);
        anim.start();

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(othersCircleImage, "translationX",
                0.0f, -300.0f);
        anim1.setDuration(500);
        BounceInterpolator interpolator1 = new BounceInterpolator();
        anim1.setInterpolator(interpolator1);
        anim1.start();

        // 描述信息
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(descText, "translationY",
                0.0f, 300.0f);
        anim2.setDuration(500);
        BounceInterpolator interpolator2 = new BounceInterpolator();
        anim2.setInterpolator(interpolator2);
        anim2.start();
    }

    private int getContentTopOffset() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int topOffset = frame.top;
        int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // frame.top cancels out. For example, with frame.top 72 and contentTop 168, 72 + (168 -
        // 72) = 168, so the result always equals the content view's getTop().
        topOffset += (contentTop - topOffset);
        return topOffset;
    }
    @SuppressLint("NewApi")
    private void blurIntoView(Bitmap bitmap, View redBagView) {
        long startMs = System.currentTimeMillis();

        // 缩小比例
        float size = 13.0f;

        // Works at 1/13 scale so the blur touches far fewer pixels. The casts truncate: a 1080 x
        // 1920 bitmap gives 83 x 147, and any side under 13 px gives 0, which createBitmap
        // rejects.
        Bitmap bmp_scaled = Bitmap.createBitmap((int) (bitmap.getWidth() / size), (int) (bitmap.getHeight() / size), Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(bmp_scaled);
        // The offsets are divided by 13 because this translate is applied before the scale, so the
        // bitmap point at the view's left and top lands at the origin of the small bitmap.
        can.translate(-redBagView.getLeft()/size, -redBagView.getTop()/size);
        float scale = 1 / size;
        can.scale(scale, scale);//先缩放
        Paint paint = new Paint();
        // Bitmap filtering averages pixels during the downscale instead of skipping them, giving
        // the blur a smoother input.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        can.drawBitmap(bitmap, 0, 0, paint);

        // The radius counts pixels of the shrunken bitmap, so once it is stretched back over the
        // view, the blur spreads about 13 times wider.
        int blurRadius = 5;
        Bitmap blurBitmap = FastBlur.fastBlur(bmp_scaled, blurRadius, true); //自定义的虚化方法
        redBagView.setBackground(new BitmapDrawable(getResources(), blurBitmap));

        // Logs the elapsed milliseconds for the scale, blur and background steps together.
        Log.i("alden", "blur time:" + (System.currentTimeMillis() - startMs));
    }
}
