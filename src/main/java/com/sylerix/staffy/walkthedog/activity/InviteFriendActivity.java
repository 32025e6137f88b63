/*
 * Shows the user's invitation results and lets them share a personal invite link to four social
 * platforms, opening and closing with a circular reveal animation. onInitView builds the invite
 * link, fills the rule text and, one second later, starts the invitation request on an IO thread;
 * showInvitationData then writes the counts on the main thread. The share button lays an
 * InviteFriendView over the content, and ShareEvent messages received through EventBus pick the
 * platform. Back presses remove that panel first, or otherwise cover the screen with a
 * click-blocking mask and play the closing reveal.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.customview.InviteFriendView;
import com.sylerix.staffy.walkthedog.customview.MyProgressDialog;
import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.customview.circle.BaseRevealActivity;
import com.sylerix.staffy.walkthedog.customview.circle.RevealFactory;
import com.sylerix.staffy.walkthedog.customview.circle.ViewPrepared;
import com.sylerix.staffy.walkthedog.model.Invitationdata;
import com.sylerix.walkthedog.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;

import app.api.ApiManager;
import app.api.ResultSubscriber;
import app.util.ConfigUtil;
import app.util.ImageUrlBuilder;
import app.util.LayoutUtils;
import app.util.LogUtils;

import event.ShareEvent;

import de.greenrobot.event.EventBus;

import com.umeng.socialize.bean.SHARE_MEDIA;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteFriendActivity extends BaseRevealActivity {

    FrameLayout maskLayout;
    FrameLayout contentLayout;
    /**
     * Created lazily in prepareReveal; only its duration is read, as the length of the opening
     * reveal.
     */
    private RevealFactory revealFactory = null;
    private LinearLayout containerLayout;
    private LinearLayout backLayout;
    private LinearLayout textLayout;
    private TextView moneyCountView;
    private ImageView redImageView;
    private ImageView moneyImageView;
    private TextView userCountView;
    private TextView redTextView;
    private TextView shareButton;
    private InviteFriendView inviteView;
    private LinearLayout ruleLayout;
    private TextView ruleOneView;
    private TextView ruleTwoView;
    private TextView ruleThreeView;
    private TextView ruleFourView;
    private TextView ruleFiveView;
    private TextView titleView;
    /**
     * Last invitation money sum from the server, set in showInvitationData; null until the request
     * succeeds.
     */
    private String moneySum;
    /**
     * Built once in onInitView and used as the target link of every share call.
     */
    private String inviteUrl;
    /**
     * A new dialog is made on each load; success, error and server failure each dismiss it.
     */
    private MyProgressDialog progressDialog;

    @Override
    public int getLayoutID() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void prepareReveal() {
        if (revealFactory == null) {
            revealFactory = new RevealFactory();
        }
        new ViewPrepared().runAfterPreDraw(revealView, new ViewPrepared.OnPreDrawFinishListener() {
            @Override
            public void onSizeMeasured(int w, int h) {
                // Starts from the adapted point (371, 975), the same centre that showMaskOverlay
                // passes to closeRevealAt, so the screen opens and closes around one spot.
                revealView.startReveal(adaptDimension(371), adaptDimension(975), revealFactory.duration, null);
            }
        });
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        String urlTemplate = ConfigUtil.getString(this, "invitationUrlDefine");
        // Fills the per-user placeholder in the stored template, e.g. "...?u=#userId" with userId
        // "42" gives "...?u=42"; a template without "#userId" is used unchanged.
        inviteUrl = urlTemplate.replace("#userId", ConfigUtil.getString(this, "userId"));
        LogUtils.logDebug("inviteUrl!!!!!" + inviteUrl);
        //初始化布局组件
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        backLayout = (LinearLayout) findViewById(R.id.invite_ll_back);
        textLayout = (LinearLayout) findViewById(R.id.invite_ll_text);
        moneyCountView = (TextView) findViewById(R.id.invite_money_cnt);
        redImageView = (ImageView) findViewById(R.id.invite_red);
        moneyImageView = (ImageView) findViewById(R.id.invite_money);
        userCountView = (TextView) findViewById(R.id.invite_user_cnt);
        redTextView = (TextView) findViewById(R.id.invite_red_text);
        shareButton = (TextView) findViewById(R.id.invite_shar_bt);

        ruleLayout = (LinearLayout) findViewById(R.id.invite_ll_rule);
        ruleOneView = (TextView) findViewById(R.id.invite_rule_one);
        ruleTwoView = (TextView) findViewById(R.id.invite_rule_two);
        ruleThreeView = (TextView) findViewById(R.id.invite_rule_three);
        ruleFourView = (TextView) findViewById(R.id.invite_rule_four);
        ruleFiveView = (TextView) findViewById(R.id.invite_rule_five);

        // Only the number prefix is wrapped in <b>, so it renders bold and the rule text stays
        // normal weight.
        ruleOneView.setText(Html.fromHtml("<b>" + "1." + "</b>" + "用户可邀请您的养狗好友加入"));
        ruleTwoView.setText(Html.fromHtml("<b>" + "2." + "</b>" + "好友需在邀请页面输入手机号"));
        ruleThreeView.setText(Html.fromHtml("<b>" + "3." + "</b>" + "邀请成功后，您可获得好友前"));
        ruleFourView.setText(Html.fromHtml("<b>" + "4." + "</b>" + "邀请多位好友，可获得更多邀"));
        ruleFiveView.setText(Html.fromHtml("<b>" + "5." + "</b>" + "如邀请好友获得奖励中出现争"));

        // Loads the invitation data one second after the views are set up, unless the screen is
        // already closing. The Handler posts to the main thread, so the progress dialog can be
        // shown from there.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //请求邀请info
                if (!isFinishing()) {
                    loadInvitationData();
                }
            }

        }, 1000);

    }

    @Override
    protected void onInitData() {
        super.onInitData();
    }

    @Override
    protected void onInitListeners() {
        // These calls read view fields assigned in onInitView, so that method must have run before
        // this one or they are null.
        super.onInitListeners();

        //分享按钮
        LayoutUtils.applyLinearLayoutParams(this.shareButton, getmAdaptationClass(), 500, 100, LayoutUtils.positionCenterHorizontal, 0, 50, 0, 0);
        //功能方框
        LayoutUtils.applyLinearLayoutParams(this.ruleLayout, getmAdaptationClass(), 500, 870, LayoutUtils.positionCenterHorizontal, 0, 66, 0, 66);
        //用户人数
        LayoutUtils.applyLinearLayoutParams(this.userCountView, getmAdaptationClass(), LayoutUtils.matchParent, LayoutUtils.matchParent, LayoutUtils.positionCenterVertical, 0, 20, 0, 0);
        //金额数目
        LayoutUtils.applyLinearLayoutParams(this.moneyCountView, getmAdaptationClass(), LayoutUtils.wrapContent, LayoutUtils.wrapContent, LayoutUtils.positionCenterVertical, 10, 0, 0, 0);
        //红包个数
        LayoutUtils.applyLinearLayoutParams(this.redTextView, getmAdaptationClass(), LayoutUtils.wrapContent, LayoutUtils.wrapContent, LayoutUtils.positionCenterVertical, 10, 0, 0, 0);
        //红包金额
        LayoutUtils.applyLinearLayoutParams(this.textLayout, getmAdaptationClass(), LayoutUtils.matchParent, LayoutUtils.matchParent, LayoutUtils.positionCenterHorizontal, 0, 20, 0, 0);
        //红包图标
        LayoutUtils.applyLinearLayoutParams(this.redImageView, getmAdaptationClass(), 54, 54, LayoutUtils.positionCenterVertical, 0, 0, 0, 0);
        //金额图标
        LayoutUtils.applyLinearLayoutParams(this.moneyImageView, getmAdaptationClass(), 54, 54, LayoutUtils.positionCenterVertical, 10, 0, 0, 0);
    }

    @Override
    protected void onInitExtras() {
        super.onInitExtras();
        // The activity itself is the click handler; onClick tells the two views apart by id.
        this.backLayout.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.invite_shar_bt:
                FrameLayout contentFrame = (FrameLayout) this.findViewById(android.R.id.content);
                // Each click builds a fresh panel and stacks it on the window's content root; the
                // field keeps the latest one so onBackPressed can remove it.
                this.inviteView = new InviteFriendView(this, getmAdaptationClass());
                contentFrame.addView(this.inviteView);
                break;
            case R.id.invite_ll_back:
                // The back row does not finish directly; it starts the masked closing animation,
                // the same path as a back press with no panel open.
                this.showMaskOverlay();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so share events arrive only when this screen is visible;
        // onStop balances it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers ShareEvent here by the onEvent method name. Types 0 to 3 start a share on
     * WeChat, WeChat Moments, QQ Zone or Sina Weibo; type 4 only drops the panel reference; any
     * other type is ignored.
     */
    public void onEvent(ShareEvent event) {
        switch (event.type) {
            case 0:
                this.shareToWechat();
                break;
            case 1:
                this.shareToWechatCircle();
                break;
            case 2:
                this.shareToQzone();
                break;
            case 3:
                this.shareToSina();
                break;
            case 4:
                if (this.inviteView != null) {
                    this.inviteView = null;
                }
                break;
        }
    }

    private void shareToWechat(){
        // The thumbnail is the stored dog avatar, requested at adaptDimension(100) so its size
        // follows the screen scale.
        String avatarUrl = ImageUrlBuilder.build(this, ConfigUtil.getString(this, "dog_avatar"),
                adaptDimension(100));
        UMImage image = new UMImage(this, avatarUrl);
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("跳转微信中");
        // Hands this dialog to the share library through the static Config.dialog field; each
        // share call replaces the one set before it.
        Config.dialog = pd;
        // Title, text, link and image go to WeChat chat; the outcome comes back through
        // shareListener.
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withTitle("推荐遛狗团 - 科学遛狗找组织、年赚352元")
                .withText("帮你科学留狗，找到遛狗大队，带狗散步赚红包")
                .withTargetUrl(this.inviteUrl)
                .withMedia(image)
                .setCallback(this.shareListener).share();
    }

    /**
     * Same steps as shareToWechat, aimed at WeChat Moments.
     */
    private void shareToWechatCircle() {
        String avatarUrl = ImageUrlBuilder.build(this, ConfigUtil.getString(this, "dog_avatar"),
                adaptDimension(100));
        UMImage image = new UMImage(this, avatarUrl);
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("跳转微信中");
        Config.dialog = pd;
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle("推荐遛狗团 - 科学遛狗找组织、年赚352元")
                .withText("帮你科学留狗，找到遛狗大队，带狗散步赚红包")
                .withTargetUrl(this.inviteUrl)
                .withMedia(image)
                .setCallback(this.shareListener).share();
    }

    /**
     * Same steps as shareToWechat, aimed at QQ Zone, with its own waiting message.
     */
    private void shareToQzone() {
        String avatarUrl = ImageUrlBuilder.build(this, ConfigUtil.getString(this, "dog_avatar"),
                adaptDimension(100));
        UMImage image = new UMImage(this, avatarUrl);
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("跳转QQ空间中");
        Config.dialog = pd;
        new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                .withTitle("推荐遛狗团 - 科学遛狗找组织、年赚352元")
                .withText("帮你科学留狗，找到遛狗大队，带狗散步赚红包")
                .withTargetUrl(this.inviteUrl)
                .withMedia(image)
                .setCallback(this.shareListener).share();
    }

    /**
     * Like the other share methods but sets no title; Sina Weibo gets only text, link and image.
     */
    private void shareToSina() {
        String avatarUrl = ImageUrlBuilder.build(this, ConfigUtil.getString(this, "dog_avatar"),
                adaptDimension(100));
        UMImage image = new UMImage(this, avatarUrl);
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("跳转新浪微博中");
        Config.dialog = pd;
        new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                .withText("帮你科学留狗，找到遛狗大队，带狗散步赚红包")
                .withTargetUrl(this.inviteUrl)
                .withMedia(image)
                .setCallback(this.shareListener).share();
    }

    /**
     * Shared by all four share methods; only a successful share gives feedback, while errors and
     * cancels end silently.
     */
    final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            MyToast.show(InviteFriendActivity.this, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Platforms that return through an activity result report back to shareListener only once
        // the result is forwarded to the share API here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Removes the invite panel that the share button added to the content root, then clears
        // the reference so a later click starts from a fresh panel; the screen stays open.
        if (this.inviteView != null) {
            FrameLayout contentFrame = (FrameLayout) this.findViewById(android.R.id.content);
            contentFrame.removeView(this.inviteView);
            this.inviteView = null;
            return;
        }

        // With no panel open, back plays the closing animation instead.
        this.showMaskOverlay();
    }
    /**
     * The request runs on an IO thread (subscribeOn) and its callbacks run on the main thread
     * (observeOn), so they can touch views and the dialog. The subscription is passed to
     * addSubscription, a base-class method.
     */
    private void loadInvitationData() {
        progressDialog = new MyProgressDialog(this);
        progressDialog.show();
        this.addSubscription(ApiManager.getInstance().getInvitationData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<Invitationdata>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Invitationdata result) {
                        super.onSuccess(result);
                        // The server returned a success result; displaying it also closes the
                        // dialog.
                        showInvitationData(result);
                    }

                    @Override
                    public void handleFailure(String returnCode, String returnMessage) {
                        super.handleFailure(returnCode, returnMessage);
                        // A server-side failure code ends the request without data, so only the
                        // dialog is closed and the views keep their layout text.
                        progressDialog.dismiss();
                    }
                }));


    }
    private void showInvitationData(Invitationdata invitationData) {
        // Closes the dialog opened in loadInvitationData on success; onError and handleFailure
        // close it otherwise.
        progressDialog.dismiss();
        moneySum=invitationData.getInvitationMoneySum();
        // Builds the display text from the returned count, e.g. a count of 3 yields "当前已成功推广3人".
        userCountView.setText("当前已成功推广"+invitationData.getInvitationUserCount()+"人");
        LogUtils.logDebug("qqqqqqqqqqqqqqqq"+invitationData.getInvitationRedCount()+"个");
        redTextView=(TextView)findViewById(R.id.invite_red_text);
        redTextView.setText("当前已获得红包"+invitationData.getInvitationRedCount()+"个");
        moneyCountView = (TextView) findViewById(R.id.invite_money_cnt);
        // The money sum is shown as received, between the fixed prefix and the unit, with no
        // number formatting.
        moneyCountView.setText("累计金额"+moneySum+"元");
        LogUtils.logDebug("money is "+invitationData.getInvitationMoneySum());
    }
    /**
     * Adds a full-size empty FrameLayout on top of the content with a click listener that does
     * nothing, so taps during the closing animation stop there. Each call adds another mask.
     */
    private void showMaskOverlay() {
        //添加遮罩层
        this.maskLayout = new FrameLayout(this);
        this.contentLayout = (FrameLayout) this.findViewById(android.R.id.content);
        this.contentLayout.addView(this.maskLayout);
        LayoutUtils.applyFrameLayoutParams(this.maskLayout, getmAdaptationClass(), LayoutUtils.matchParent, LayoutUtils.matchParent,
                0, 0, 0, 0, 0);
        //拦截点击，防止穿透到下层
        this.maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Closes around the same adapted point where prepareReveal opened the screen.
        this.closeRevealAt(adaptDimension(371),adaptDimension(975));
    }
}
