/*
 * Builds the left drawer menu: it inflates layout_menu, finds its views, sizes them with getZoom,
 * fills in user and dog details from ConfigUtil and routes taps to other activities. While
 * registered on the default EventBus it reloads the details on UserUpdateEvent. It sets the
 * unread-message badge from NoticeCountEvent, MsgUpdateEvent or a server query started by
 * NoticeCountRefreshEvent. Opening and closing the drawer are announced with MenuOpenEvent and
 * MenuCloseEvent, and the inflated view is returned wrapped by setupReveal.
 */
package com.sylerix.staffy.walkthedog.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.sylerix.staffy.walkthedog.activity.DogChangeActivity;
import com.sylerix.staffy.walkthedog.activity.InsuranceActivity;
import com.sylerix.staffy.walkthedog.activity.InviteFriendActivity;
import com.sylerix.staffy.walkthedog.activity.MoneyBagIntroActivity;
import com.sylerix.staffy.walkthedog.activity.MsgActivity;
import com.sylerix.staffy.walkthedog.activity.PersonalChangeActivity;
import com.sylerix.staffy.walkthedog.activity.SaleActivity;
import com.sylerix.staffy.walkthedog.activity.SettingActivity;
import com.sylerix.staffy.walkthedog.activity.TrackActivity;
import com.sylerix.staffy.walkthedog.customview.CircleImageView;
import com.sylerix.staffy.walkthedog.customview.circle.RevealFactory;
import com.sylerix.staffy.walkthedog.model.MyDrawerLayout.MenuFragment;
import com.sylerix.staffy.walkthedog.model.NoticeUnReadCount;
import com.sylerix.walkthedog.R;

import app.api.ApiManager;
import app.api.ResultSubscriber;

import event.MenuCloseEvent;
import event.MenuOpenEvent;
import event.NoticeCountEvent;
import event.MsgUpdateEvent;
import event.NoticeCountRefreshEvent;
import event.UserUpdateEvent;

import app.util.ClickGuard;
import app.util.ConfigUtil;
import app.util.ImageUrlBuilder;
import app.util.LogUtils;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MenuLeftFragment extends MenuFragment {
    /**
     * Root inflated from layout_menu; every findViewById in initView reads from it.
     */
    private View view;
    private FrameLayout mFmMain;
    private RelativeLayout mRlTitle;
    private CircleImageView mCiHead;
    private TextView mTvName;
    private CircleImageView mCiDog;
    private TextView mTvDogInfo;
    private FrameLayout mFmChange;
    private TextView mTvDis;
    private TextView mTvDisCnt;
    private TextView mTvTime;
    private TextView mTvTimeCnt;
    private TextView mTvTrack;
    private ImageView mIvLine;
    private TextView mTvMoney;
    private TextView mBagDet;
    private TextView mMoneyBagIn;
    private LinearLayout mLlBottm;
    private FrameLayout mFmBotMsg;
    private FrameLayout mFmBotShop;
    private FrameLayout mFmBotSetting;
    private FrameLayout mFmBotInsurance;
    private FrameLayout mFmBack;
    private ImageView mIvBack;
    private LinearLayout mLlMoney;
    private LinearLayout mLlMain;
    private FrameLayout mFmBotInvite;
    /**
     * Unread-message badge; three event handlers below write to it, and the last write wins.
     */
    private TextView mTvMsg;
    private TextView mVipName;
    private static final String TAG = "MenuLeftFragment";
    /**
     * Marker on the shop button, shown only when initView finds the stored flag unset and hidden
     * again when the shop is opened.
     */
    private TextView mTvNew;
    private int mCurrentPreset = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_menu, container, false);
        // Order matters: initView fills the fields that initConfig, update and initEvent use, so
        // it must run first.
        initView();
        initConfig();
        initData();
        initEvent();
        // The matching EventBus.getDefault().unregister(this) call is in onDestroy; keep the two in step.
        EventBus.getDefault().register(this);
        // setupReveal wraps the inflated view, and whatever it returns becomes this fragment's
        // view.
        return setupReveal(view);
    }

    private void initView() {
        mFmMain = (FrameLayout) view.findViewById(R.id.left_fm_main_bg);
        mRlTitle = (RelativeLayout) view.findViewById(R.id.person_rl_title);
        mCiHead = (CircleImageView) view.findViewById(R.id.person_iv_user_head);
        mTvName = (TextView) view.findViewById(R.id.person_tv_name);

        mCiDog = (CircleImageView) view.findViewById(R.id.person_ci_dog_head);
        mTvDogInfo = (TextView) view.findViewById(R.id.person_tv_dog_info);

        mFmChange = (FrameLayout) view.findViewById(R.id.person_fm_change);

        mTvDis = (TextView) view.findViewById(R.id.person_tv_dis);
        mTvDisCnt = (TextView) view.findViewById(R.id.person_tv_dis_cnt);
        mTvTime = (TextView) view.findViewById(R.id.person_tv_time);
        mTvTimeCnt = (TextView) view.findViewById(R.id.person_tv_time_cnt);
        mVipName = (TextView) view.findViewById(R.id.vip_view);

        mTvTrack = (TextView) view.findViewById(R.id.person_track_bt);
        mIvLine = (ImageView) view.findViewById(R.id.person_iv_line);

        mLlMoney = (LinearLayout) view.findViewById(R.id.person_ll_money);
        mTvMoney = (TextView) view.findViewById(R.id.id_money);

        mLlBottm = (LinearLayout) view.findViewById(R.id.person_bottom_bt);
        mFmBotMsg = (FrameLayout) view.findViewById(R.id.person_fm_bt_msg);
        mFmBotShop = (FrameLayout) view.findViewById(R.id.person_fm_bt_shop);
        mFmBotSetting = (FrameLayout) view.findViewById(R.id.person_fm_bt_setting);
        mFmBotInsurance = (FrameLayout) view.findViewById(R.id.person_fm_bt_insurance);
        mFmBotInvite = (FrameLayout) view.findViewById(R.id.person_fm_bt_invite);

        mTvMsg = (TextView) view.findViewById(R.id.person_iv_msg_top);
        mLlMain = (LinearLayout) view.findViewById(R.id.left_main_bg);
        mTvNew = (TextView) view.findViewById(R.id.tv_new);
        // When the stored "tv_new" flag reads false it is set and the marker shown; later
        // creations then find it set and hide the marker.
        if (!ConfigUtil.getBoolean(getActivity(), "tv_new")) {
            ConfigUtil.putBoolean(getActivity(), "tv_new", true);
            mTvNew.setVisibility(View.VISIBLE);
        } else {
            mTvNew.setVisibility(View.GONE);
        }

    }


    private void initConfig() {
// 首部
        LinearLayout.LayoutParams paramHead = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getZoom(200));
        // Sizes are design units passed through getZoom, so they scale with the screen; the header
        // spans the width and is 200 units tall.
        mRlTitle.setLayoutParams(paramHead);

        RelativeLayout.LayoutParams paramHeadImage = new RelativeLayout.LayoutParams(getZoom(78), getZoom(78));
        paramHeadImage.leftMargin = getZoom(30);
        paramHeadImage.addRule(RelativeLayout.CENTER_VERTICAL);
        mCiHead.setLayoutParams(paramHeadImage);

        // The dog avatar is a 150-unit square centred horizontally, larger than the 78-unit user
        // avatar.
        LinearLayout.LayoutParams paramDogImage = new LinearLayout.LayoutParams(getZoom(150), getZoom(150));
        paramDogImage.gravity = Gravity.CENTER_HORIZONTAL;
        paramDogImage.topMargin = getZoom(10);
        mCiDog.setLayoutParams(paramDogImage);

        RelativeLayout.LayoutParams paramName = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramName.addRule(RelativeLayout.RIGHT_OF, R.id.person_iv_user_head);
        paramName.addRule(RelativeLayout.CENTER_VERTICAL);

        // The name sits right of the avatar: 30 margin plus 78 width plus 40 puts its left edge at
        // 148 units.
        paramName.leftMargin = getZoom(40);
        mTvName.setLayoutParams(paramName);

        LinearLayout.LayoutParams paramDogInfo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramDogInfo.topMargin = getZoom(5);
        paramDogInfo.gravity = Gravity.CENTER_HORIZONTAL;
        mTvDogInfo.setLayoutParams(paramDogInfo);

// 切换
        LinearLayout.LayoutParams paramChange = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        paramChange.topMargin = getZoom(10);
        paramChange.bottomMargin = getZoom(10);
        paramChange.gravity = Gravity.CENTER_HORIZONTAL;

        mFmChange.setLayoutParams(paramChange);

        // 主体
        LinearLayout.LayoutParams paramDis = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramDis.gravity = Gravity.CENTER_HORIZONTAL;
        paramDis.topMargin = getZoom(12);
        mTvDis.setLayoutParams(paramDis);

        LinearLayout.LayoutParams paramTime = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramTime.gravity = Gravity.CENTER_HORIZONTAL;
        paramTime.topMargin = getZoom(20);
        mTvTime.setLayoutParams(paramTime);

        LinearLayout.LayoutParams paramTrack = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramTrack.gravity = Gravity.CENTER_HORIZONTAL;
        paramTrack.topMargin = getZoom(20);
        mTvTrack.setLayoutParams(paramTrack);

        LinearLayout.LayoutParams paramLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramLine.gravity = Gravity.CENTER_HORIZONTAL;
        paramLine.topMargin = getZoom(30);
        mIvLine.setLayoutParams(paramLine);

        RelativeLayout.LayoutParams paramMoney = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramMoney.addRule(RelativeLayout.BELOW, R.id.person_tv_name);

        paramMoney.topMargin = getZoom(20);
        // 148 = 30 + 78 + 40, the name's left edge, so the money row lines up under the name.
        paramMoney.leftMargin = getZoom(148);
        mLlMoney.setLayoutParams(paramMoney);


        //底部
        LinearLayout.LayoutParams paramBottom = new LinearLayout.LayoutParams(getZoom(370), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom button row is 370 units wide, centred, with 60 units of top margin.
        paramBottom.gravity = Gravity.CENTER_HORIZONTAL;
        paramBottom.topMargin = getZoom(60);
        mLlBottm.setLayoutParams(paramBottom);
    }

    private void initData() {
        // Filling the views here means the menu shows the stored details as soon as it is created.
        update();
    }

    private void initEvent() {

        // Every listener is this fragment, so each tap goes through onClick and its switch on the
        // view id.
        mRlTitle.setOnClickListener(this);
        mFmBotMsg.setOnClickListener(this);
        mFmBotShop.setOnClickListener(this);
        mFmBotSetting.setOnClickListener(this);
        mFmBotInsurance.setOnClickListener(this);
        mTvTrack.setOnClickListener(this);
        mFmChange.setOnClickListener(this);
        mLlMoney.setOnClickListener(this);
        mTvDogInfo.setOnClickListener(this);
        mCiDog.setOnClickListener(this);
        mVipName.setOnClickListener(this);
        mFmBotInvite.setOnClickListener(this);
        // mFmMain has no case in onClick, so its taps land in default and do nothing; having a
        // listener still makes it clickable, so it takes those touches.
        mFmMain.setOnClickListener(this);


    }


    /**
     * These lifecycle overrides only call through to super.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        // All cases but the insurance one first ask ClickGuard.isRapidClick() and return on true,
        // dropping the tap.
        switch (v.getId()) {
            // Dog info text, dog avatar and dog nickname fall through to the same
            // DogChangeActivity start, which person_fm_change also opens.
            case R.id.person_tv_dog_info:
            case R.id.person_ci_dog_head:
            case R.id.vip_view:

                if (ClickGuard.isRapidClick()) return;
                intent = new Intent(getActivity(), DogChangeActivity.class);
                startActivity(intent);
                // overridePendingTransition(0, 0) right after startActivity turns off the activity
                // switch animation; the same pair ends every case.
                getActivity().overridePendingTransition(0, 0);
                break;

            case R.id.person_rl_title:
                if (ClickGuard.isRapidClick()) return;
                intent = new Intent(getActivity(), PersonalChangeActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.person_ll_money:
                if (ClickGuard.isRapidClick()) return;
                intent = new Intent(getActivity(), MoneyBagIntroActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.person_track_bt:
                if (ClickGuard.isRapidClick()) return;
                intent = new Intent(getActivity(), TrackActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.person_fm_bt_shop:
                if (ClickGuard.isRapidClick()) return;
                // Opening the shop hides the marker in this view only; the stored flag was already
                // set in initView.
                mTvNew.setVisibility(View.GONE);
                intent = new Intent(getActivity(), SaleActivity.class);
                Bundle bd = new Bundle();
                // The shop receives the money text exactly as displayed, under "shop_money",
                // rather than a number.
                bd.putString("shop_money", mTvMoney.getText().toString());
                intent.putExtras(bd);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.person_fm_change:
                if (ClickGuard.isRapidClick()) return;
                intent = new Intent(getActivity(), DogChangeActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.person_fm_bt_msg:
                if (ClickGuard.isRapidClick()) return;
                intent = new Intent(getActivity(), MsgActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);

                break;
            case R.id.person_fm_bt_insurance:
                intent = new Intent(getActivity(), InsuranceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);

                break;
            case R.id.person_fm_bt_invite:
                if (ClickGuard.isRapidClick()) return;
                intent = new Intent(getActivity(), InviteFriendActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.person_fm_bt_setting:
                if (ClickGuard.isRapidClick()) return;
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
                break;


            default:
                break;
        }
    }


    private void update() {
        // All values come from ConfigUtil strings. Avatar URLs are built with size 100. This runs
        // at creation and again on UserUpdateEvent with updated.
        String avatar = ImageUrlBuilder.build(getActivity(), ConfigUtil.getString(getActivity(), "user_avatar"), 100);
        // Glide loads each avatar asynchronously into its CircleImageView; a later update starts a
        // new load into the same view.
        Glide.with(getActivity()).load(avatar).into(mCiHead);
        mTvName.setText(ConfigUtil.getString(getActivity(), "user_name"));
        String dogAvatar = ImageUrlBuilder.build(getActivity(), ConfigUtil.getString(getActivity(), "dog_avatar"), 100);
        Glide.with(getActivity()).load(dogAvatar).into(mCiDog);

        String nickname = ConfigUtil.getString(getActivity(), "dog_nick");
        mVipName.setText(nickname);
        LogUtils.logDebug("EmojiTextView" + nickname);

        String dog_breed = ConfigUtil.getString(getActivity(), "dog_breed");
        String dog_gender = ConfigUtil.getString(getActivity(), "dog_gender");
        // Gender codes M, F and N become the Chinese labels for male, female and unknown; any
        // other value is shown unchanged.
        if (dog_gender.equals("M")) {
            dog_gender = "公";
        } else if (dog_gender.equals("F")) {
            dog_gender = "母";
        } else if (dog_gender.equals("N")) {
            dog_gender = "未知";
        }
        String dog_age = ConfigUtil.getString(getActivity(), "format_born_at");
        // Parts are joined with " ,", so gender F gives "<breed> ,母 ,<age>".
        mTvDogInfo.setText(dog_breed + " ," + dog_gender + " ," + dog_age);
        // Distance and duration show strings stored already formatted; no formatting happens here.
        mTvDisCnt.setText(ConfigUtil.getString(getActivity(), "format_total_mileage"));
        mTvTimeCnt.setText(ConfigUtil.getString(getActivity(), "format_total_DURATION"));


        mTvMoney.setText(ConfigUtil.getString(getActivity(), "fomat_money"));
    }

    public void onEvent(UserUpdateEvent event) {
        // Events with updated false are ignored, leaving the menu as it is.
        if (event.updated) {
            update();
        }
    }


    /**
     * 更新角标
     */

    public void onEvent(NoticeCountEvent event) {
        String content = event.count;
        // Only the exact string "0" hides the badge; any other text, such as "12", is shown as is.
        if (content.equals("0")) {
            mTvMsg.setVisibility(View.GONE);
        } else {
            mTvMsg.setVisibility(View.VISIBLE);
            mTvMsg.setText(content);
        }
    }


    public void onEvent(MsgUpdateEvent event) {
        LogUtils.logDebug("MsgUpdateEvent");
        // Each event shows the stored notice_num plus one without saving it back, so the stored
        // count decides the result every time.
        String notice_num = ConfigUtil.getString(getActivity(), "notice_num");
        if (!TextUtils.isEmpty(notice_num)) {
            try {
                if (mTvMsg != null) {
                    // A non-numeric notice_num throws here and the empty catch leaves the badge
                    // unchanged.
                    int count = Integer.parseInt(notice_num);
                    count += 1;
                    // Two-digit counts get the smaller size: a stored "9" becomes 10 and uses size
                    // 8, a stored "3" becomes 4 and uses size 10.
                    if (count > 9) {
                        mTvMsg.setTextSize(8);
                    } else {
                        mTvMsg.setTextSize(10);
                    }
                    mTvMsg.setVisibility(View.VISIBLE);
                    mTvMsg.setText(count + "");
                }
            } catch (Exception e) {

            }
        } else {
            // With nothing stored, the badge shows 1.
            if (mTvMsg != null) {
                mTvMsg.setVisibility(View.VISIBLE);
                mTvMsg.setText("1");
            }

        }

    }

    public void onEvent(NoticeCountRefreshEvent event) {
        // The unread count is fetched on the io scheduler and delivered on the main thread, so
        // onSuccess may touch views; the subscription is handed to addSubscription.
        addSubscription(ApiManager.getInstance().getNoticeUnreadCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<NoticeUnReadCount>() {
                    @Override
                    public void onSuccess(NoticeUnReadCount unReadCount) {
                        super.onSuccess(unReadCount);
                        LogUtils.logDebug("notice is " + unReadCount.getCount());
                        // A null count leaves the badge alone; unlike the NoticeCountEvent
                        // handler, a count of "0" is shown rather than hidden.
                        if (mTvMsg != null && unReadCount.getCount() != null) {
                            mTvMsg.setVisibility(View.VISIBLE);
                            mTvMsg.setText(unReadCount.getCount());
                        }
                    }

                    @Override
                    public void handleFailure(String code, String msg) {
                        // Failures only go to the base ResultSubscriber handling; the badge keeps
                        // its previous value.
                        super.handleFailure(code, msg);
                    }
                })
        );
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unregistering, later posts no longer reach these onEvent methods.
        EventBus.getDefault().unregister(this);
    }

    public RevealFactory revealFactory = null;

    @Override
    public void onOpenMenu() {
        super.onOpenMenu();
        // Tells other EventBus subscribers the drawer opened, posted after super.onOpenMenu().
        EventBus.getDefault().post(new MenuOpenEvent(true));
        LogUtils.logDebug("menuleft----open");
    }

    @Override
    public void onCloseMenu() {
        super.onCloseMenu();
        // Counterpart for closing, posted after super.onCloseMenu().
        EventBus.getDefault().post(new MenuCloseEvent(true));
        LogUtils.logDebug("menuleft----close");
    }


}
