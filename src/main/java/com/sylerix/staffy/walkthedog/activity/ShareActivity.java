/*
 * Share sheet that tries a Umeng share of a local image to the WEIXIN_CIRCLE platform as soon as
 * it opens, while four share buttons fly in from the screen corners. The image path arrives in the
 * "pic" extra. Tapping the QR code button sends the buttons back to the corners and pops up a scan
 * tip in the centre. Tapping that tip brings the buttons back and shrinks and hides the tip. The
 * copy-link button puts a fixed text on the clipboard. Tapping the background or pressing back
 * finishes the activity at once. Activity results are forwarded to UMShareAPI so Umeng can
 * complete the share flow.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.view.animation.BounceInterpolator;

import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.walkthedog.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;

import event.RefreshEvent;
import event.ShareButtonsCloseEvent;

import app.util.LogUtils;

import de.greenrobot.event.EventBus;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareActivity extends Activity implements OnClickListener
{
    /**
     * Milliseconds used by both the fly-in and the fly-out sets.
     */
    private static final int ANIMATION_DURATION = 500;
    private TextView wxFriendView;
    private TextView wxTimelineView;
    private TextView qrcodeView;
    private TextView copyLinkView;
    /**
     * Built lazily by showScanTip on the first QR code tap and reused afterwards.
     */
    private TextView scanTip = null;
    private Context context;
    private ViewGroup rootView;
    private OvershootInterpolator interpolator;
    /**
     * Zero means the display width has not been read yet; see getScreenWidth.
     */
    private int screenWidth = 0;
    /**
     * Stays null when the "pic" extra is absent.
     */
    private String picPath;

    public ShareActivity() {
        // One overshoot interpolator is shared by both scale animators of the scan tip.
        this.interpolator = new OvershootInterpolator();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_share);
        this.context = this;
        // Read before initViews, because the pre-draw listeners use it to place the buttons off
        // screen.
        this.screenWidth = this.getScreenWidth(this.context);
        final Bundle bundle = this.getIntent().getExtras();
        if (bundle.getString("pic") != null) {
            this.picPath = bundle.getString("pic");
        }
        this.initViews();
        // The share is launched right after the views are set up, so opening this activity starts
        // the WEIXIN_CIRCLE share immediately.
        this.shareToWeChatCircle();
    }

    private void initViews() {
        // Posts RefreshEvent(true) on every open, before any share result is known.
        EventBus.getDefault().post(new RefreshEvent(true));
        this.wxFriendView = (TextView)this.findViewById(R.id.wxFriend);
        this.wxFriendView.setOnClickListener(this);
        this.wxTimelineView = (TextView)this.findViewById(R.id.wxTimeline);
        this.wxTimelineView.setOnClickListener(this);
        this.qrcodeView = (TextView)this.findViewById(R.id.qrcode);
        this.qrcodeView.setOnClickListener(this);
        this.copyLinkView = (TextView)this.findViewById(R.id.copyLink);
        this.copyLinkView.setOnClickListener(this);
        // The root "parent" view gets the same listener, so a tap outside the buttons reaches
        // onClick and exits.
        this.findViewById(R.id.parent).setOnClickListener(this);
        this.findViewById(R.id.qqFriend).setOnClickListener(this);
        this.findViewById(R.id.qzone).setOnClickListener(this);
        // The scan tip is later added to this content frame, centred over the whole layout.
        this.rootView = (ViewGroup)this.getWindow().getDecorView().findViewById(android.R.id.content);
        // Each listener removes itself on its first call, so it runs once, and it returns false to
        // cancel that frame's draw. The button is therefore never drawn at its resting place
        // before being shifted. wxFriend goes up and left by half the screen width and twice its
        // own height: with a 1080 px width and a 100 px height that is (-540, -200).
        this.wxFriendView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ShareActivity.this.wxFriendView.getViewTreeObserver().removeOnPreDrawListener(this);
                ShareActivity.this.wxFriendView.setTranslationX(-ShareActivity.this.screenWidth / 2);
                ShareActivity.this.wxFriendView.setTranslationY(-ShareActivity.this.wxFriendView.getHeight() * 2);
                return false;
            }
        });
        // Up and right. All four buttons use wxFriendView's height for the vertical offset, so
        // they move together even if their own heights differ.
        this.wxTimelineView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ShareActivity.this.wxTimelineView.getViewTreeObserver().removeOnPreDrawListener(this);
                ShareActivity.this.wxTimelineView.setTranslationX(ShareActivity.this.screenWidth / 2);
                ShareActivity.this.wxTimelineView.setTranslationY(-ShareActivity.this.wxFriendView.getHeight() * 2);
                return false;
            }
        });
        // Down and left.
        this.qrcodeView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ShareActivity.this.qrcodeView.getViewTreeObserver().removeOnPreDrawListener(this);
                ShareActivity.this.qrcodeView.setTranslationX(-ShareActivity.this.screenWidth / 2);
                ShareActivity.this.qrcodeView.setTranslationY(ShareActivity.this.wxFriendView.getHeight() * 2);
                return false;
            }
        });
        // Down and right, completing the four-corner layout that animateButtonsOut returns to.
        this.copyLinkView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ShareActivity.this.copyLinkView.getViewTreeObserver().removeOnPreDrawListener(this);
                ShareActivity.this.copyLinkView.setTranslationX(ShareActivity.this.screenWidth / 2);
                ShareActivity.this.copyLinkView.setTranslationY(ShareActivity.this.wxFriendView.getHeight() * 2);
                return false;
            }
        });
        // Runs from the message queue after initViews returns; animateButtonsIn(false) then moves
        // each button from its current offset to zero.
        this.wxFriendView.post(new Runnable() {
            @Override
            public void run() {
                ShareActivity.this.animateButtonsIn(false);
            }
        });
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.copyLink:
                this.copyLink();
                break;
            case R.id.parent:
                this.exitShare();
                break;
            case R.id.qrcode:
                // Buttons leave and the scan tip appears; the activity stays open because isExit
                // is false.
                this.animateButtonsOut(false, true);
                break;
            case R.id.qzone: {
                final String qqfriendPic = "file:///" + this.picPath;
                break;
            }
            case R.id.tvScan:
                // R.id.tvScan is the id given to the scan tip in showScanTip, so tapping the tip
                // brings the buttons back.
                this.animateButtonsIn(true);
                break;
            case R.id.wxFriend: {
                final String wxFriendPic = "file:///" + this.picPath;
                break;
            }
            case R.id.wxTimeline: {
                final String wxTimelinePic = "file:///" + this.picPath;
                break;
            }
            default:
                break;
        }
    }

    private void shareToWeChatCircle() {
        LogUtils.logDebug("picpath is " + picPath);

        // The progress dialog is stored in Umeng's static Config.dialog field before the share is
        // built.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("跳转微信中");
        Config.dialog = dialog;
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    // On success a toast is shown and a RefreshEvent is posted; errors only print
                    // the stack trace, and a cancel does nothing.
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        MyToast.show(ShareActivity.this, "分享成功");
                        EventBus.getDefault().post(new RefreshEvent(true));
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                })
                .withMedia(new UMImage(this,
                        BitmapFactory.decodeFile(picPath))).share();

    }

    /**
     * Each animator has a single target value, so it starts from the property's current value and
     * ends at zero offset. With showScanTip true the tip also shrinks to 0.1 and is set INVISIBLE
     * when the set ends. In that case the default interpolator is used; otherwise the whole set
     * bounces on arrival.
     */
    private void animateButtonsIn(final boolean showScanTip) {
        final ObjectAnimator wxFriendAnimatorTX = ObjectAnimator.ofFloat(this.wxFriendView, "TranslationX", new float[] { 0.0f });
        final ObjectAnimator wxFriendAnimatorTY = ObjectAnimator.ofFloat(this.wxFriendView, "TranslationY", new float[] { 0.0f });
        final ObjectAnimator wxTimelineAnimatorTX = ObjectAnimator.ofFloat(this.wxTimelineView, "TranslationX", new float[] { 0.0f });
        final ObjectAnimator wxTimelineAnimatorTY = ObjectAnimator.ofFloat(this.wxTimelineView, "TranslationY", new float[] { 0.0f });
        final ObjectAnimator qrcodeAnimatorTX = ObjectAnimator.ofFloat(this.qrcodeView, "TranslationX", new float[] { 0.0f });
        final ObjectAnimator qrcodeAnimatorTY = ObjectAnimator.ofFloat(this.qrcodeView, "TranslationY", new float[] { 0.0f });
        final ObjectAnimator copyLinkTX = ObjectAnimator.ofFloat(this.copyLinkView, "TranslationX", new float[] { 0.0f });
        final ObjectAnimator copyLinkTY = ObjectAnimator.ofFloat(this.copyLinkView, "TranslationY", new float[] { 0.0f });
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIMATION_DURATION);
        if (showScanTip) {
            final ObjectAnimator tvScanScaleX = ObjectAnimator.ofFloat(this.scanTip, "ScaleX", new float[] { 0.1f });
            final ObjectAnimator tvScanScaleY = ObjectAnimator.ofFloat(this.scanTip, "ScaleY", new float[] { 0.1f });
            // Hiding only after the set ends lets the shrink play out before the tip disappears.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    ShareActivity.this.scanTip.setVisibility(View.INVISIBLE);
                }
            });
            animatorSet.playTogether(new Animator[] { wxFriendAnimatorTX, wxFriendAnimatorTY, wxTimelineAnimatorTX, wxTimelineAnimatorTY, qrcodeAnimatorTX, qrcodeAnimatorTY, copyLinkTX, copyLinkTY, tvScanScaleX, tvScanScaleY });
        }
        else {
            animatorSet.setInterpolator(new BounceInterpolator());
            animatorSet.playTogether(new Animator[] { wxFriendAnimatorTX, wxFriendAnimatorTY, wxTimelineAnimatorTX, wxTimelineAnimatorTY, qrcodeAnimatorTX, qrcodeAnimatorTY, copyLinkTX, copyLinkTY });
        }
        animatorSet.start();
    }

    /**
     * After the first call it only makes the existing tip visible again. Its scale is still
     * whatever animateButtonsIn left, 0.1, so animateButtonsOut can grow it again.
     */
    private void showScanTip() {
        if (this.scanTip != null) {
            this.scanTip.setVisibility(View.VISIBLE);
        }
        else {
            this.scanTip = new TextView(this.context);
            this.scanTip.setBackgroundColor(Color.BLACK);
            this.scanTip.setGravity(Gravity.CENTER_HORIZONTAL);
            // Text set directly as a Unicode-escaped literal rather than a string resource.
            this.scanTip.setText("\u8bf7\u626b\u63cf\u4e8c\u7ef4\u7801");
            this.scanTip.setPadding(80, 40, 80, 40);
            // Drawable drawn below the text, separated by 20 px of compound padding.
            this.scanTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.walkdoger);
            this.scanTip.setCompoundDrawablePadding(20);
            this.scanTip.setTextColor(Color.WHITE);
            this.scanTip.setTextSize(20.0f);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // Starts at one tenth of full size so the overshoot animation in animateButtonsOut can
            // grow it to 1.
            this.scanTip.setScaleX(0.1f);
            this.scanTip.setScaleY(0.1f);
            // This id routes its taps to the tvScan case in onClick.
            this.scanTip.setId(R.id.tvScan);
            this.scanTip.setOnClickListener(this);
            this.rootView.addView(this.scanTip, layoutParams);
            this.scanTip.setOnClickListener(this);
        }
    }

    /**
     * Posts ShareButtonsCloseEvent first. It then sends the buttons to the same offsets the pre-draw
     * listeners use. With isExit, the activity finishes with no window transition once the set
     * ends.
     */
    private void animateButtonsOut(final boolean isExit, final boolean showScanTip) {
        EventBus.getDefault().post(new ShareButtonsCloseEvent(true));
        // Targets repeat the pre-draw offsets: X is plus or minus half the screen width, and Y is
        // plus or minus twice wxFriendView's current height.
        final ObjectAnimator wxFriendAnimatorTX = ObjectAnimator.ofFloat(this.wxFriendView, "TranslationX", new float[] { -this.screenWidth / 2 });
        final ObjectAnimator wxFriendAnimatorTY = ObjectAnimator.ofFloat(this.wxFriendView, "TranslationY", new float[] { -this.wxFriendView.getHeight() * 2 });
        final ObjectAnimator wxTimelineAnimatorTX = ObjectAnimator.ofFloat(this.wxTimelineView, "TranslationX", new float[] { this.screenWidth / 2 });
        final ObjectAnimator wxTimelineAnimatorTY = ObjectAnimator.ofFloat(this.wxTimelineView, "TranslationY", new float[] { -this.wxFriendView.getHeight() * 2 });
        final ObjectAnimator qrcodeAnimatorTX = ObjectAnimator.ofFloat(this.qrcodeView, "TranslationX", new float[] { -this.screenWidth / 2 });
        final ObjectAnimator qrcodeAnimatorTY = ObjectAnimator.ofFloat(this.qrcodeView, "TranslationY", new float[] { this.wxFriendView.getHeight() * 2 });
        final ObjectAnimator copyLinkTX = ObjectAnimator.ofFloat(this.copyLinkView, "TranslationX", new float[] { this.screenWidth / 2 });
        final ObjectAnimator copyLinkTY = ObjectAnimator.ofFloat(this.copyLinkView, "TranslationY", new float[] { this.wxFriendView.getHeight() * 2 });
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIMATION_DURATION);
        if (showScanTip) {
            // The tip is created or made visible before its scale animators are built, so scanTip
            // is not null when they are created.
            this.showScanTip();
            final ObjectAnimator tvScanScaleX = ObjectAnimator.ofFloat(this.scanTip, "ScaleX", new float[] { 1.0f });
            final ObjectAnimator tvScanScaleY = ObjectAnimator.ofFloat(this.scanTip, "ScaleY", new float[] { 1.0f });
            // Overshoot makes the tip grow briefly past full size before settling at 1.
            tvScanScaleX.setInterpolator(this.interpolator);
            tvScanScaleY.setInterpolator(this.interpolator);
            animatorSet.playTogether(new Animator[] { wxFriendAnimatorTX, wxFriendAnimatorTY, wxTimelineAnimatorTX, wxTimelineAnimatorTY, qrcodeAnimatorTX, qrcodeAnimatorTY, copyLinkTX, copyLinkTY, tvScanScaleX, tvScanScaleY });
        }
        else {
            animatorSet.playTogether(new Animator[] { wxFriendAnimatorTX, wxFriendAnimatorTY, wxTimelineAnimatorTX, wxTimelineAnimatorTY, qrcodeAnimatorTX, qrcodeAnimatorTY, copyLinkTX, copyLinkTY });
        }
        if (isExit) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    ShareActivity.this.finish();
                    // Zero animations suppress the window exit transition, since the buttons have
                    // already animated away.
                    ShareActivity.this.overridePendingTransition(0, 0);
                }
            });
        }
        animatorSet.start();
    }

    private void copyLink() {
        ((ClipboardManager)this.getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Copied Text", "http://api2.sharelink.example"));
        Toast.makeText(this.context, "分享链接已复制到剪切板", Toast.LENGTH_SHORT).show();
    }

    private void exitShare() {
        // Finishes immediately, without the fly-out animation.
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Does not call super; back behaves the same as tapping the background.
        this.exitShare();
    }

    private int getScreenWidth(final Context context) {
        // Cached after the first read, so later calls return the stored pixel width without
        // querying the display again.
        if (this.screenWidth == 0) {
            final Display defaultDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            final Point outSize = new Point();
            defaultDisplay.getSize(outSize);
            this.screenWidth = outSize.x;
        }
        return this.screenWidth;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng needs this forwarding to receive the result of the platform's screen and fire the
        // UMShareListener callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
