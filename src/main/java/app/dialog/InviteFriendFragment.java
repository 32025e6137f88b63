/*
 * Shows a share dialog with four share icons that come in one after another. Each icon's animation
 * end makes the next icon visible and starts its animation, in the order WeChat, WeChat Moments,
 * QQ Zone, Sina. Tapping a share icon posts a ShareEvent with codes 0 to 3 on the default EventBus
 * and leaves the dialog open. The close icon and the background container dismiss it. onCreateView
 * captures the activity as context, looks up the views, and then starts the chain, which also
 * registers the click listeners.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylerix.walkthedog.R;

import event.ShareEvent;
import de.greenrobot.event.EventBus;

import app.util.ScreenScale;

public class InviteFriendFragment extends DialogFragment implements View.OnClickListener {


    private View rootView;
    private ImageView closeIcon;
    private ImageView weixinIcon;
    private ImageView weixinCircleIcon;
    private ImageView qzoneIcon;
    private ImageView xinlangIcon;

    /**
     * Set from getActivity() in onCreateView and read later by the animation listeners, after
     * onCreateView has returned, to load each next animation.
     */
    private Context context;
    private ScreenScale screenMetrics;
    private FrameLayout container;

    public static InviteFriendFragment newInstance() {
        InviteFriendFragment fragment = new InviteFriendFragment();
        return fragment;
    }

    /**
     * Only delegates to the superclass; it adds no setup of its own.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before the chain starts, because startIconAnimations loads its first animation
        // with this context.
        context = getActivity();
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.view_invite_friend, container, false);

        // initViews must run before startIconAnimations, which uses every view field it sets.
        initViews();
        initData();
        initListeners();
        startIconAnimations();

        return rootView;
    }

    private void initViews() {
        closeIcon     = (ImageView) rootView.findViewById(R.id.iv_close);
        weixinIcon = (ImageView) rootView.findViewById(R.id.iv_weixin);
        weixinCircleIcon = (ImageView) rootView.findViewById(R.id.iv_weixin_circle);
        qzoneIcon       = (ImageView) rootView.findViewById(R.id.iv_qzone);
        xinlangIcon    = (ImageView) rootView.findViewById(R.id.iv_xinlang);
        container = (FrameLayout) rootView.findViewById(R.id.fm_container);

    }

    private void initData() {
    }

    /*
     * 开始执行动画
     */
    private void startIconAnimations() {
        // Each icon loads its own Animation from the same resource rather than sharing one
        // instance, so every icon gets its own listener.
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.invite_friend_anim);
        // The listener is attached right after this call. It still receives onAnimationEnd,
        // because the animation only begins running on a later drawn frame.
        weixinIcon.startAnimation(animation);
        //对动画进行监听
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            /*
             * 在微信消失时，微信朋友圈出现
             */
            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is set before the animation starts, since a view that isn't VISIBLE
                // is not drawn while it animates.
                weixinCircleIcon.setVisibility(View.VISIBLE);
                //开启朋友圈动画
                final Animation weixinCircleAnimation = AnimationUtils.loadAnimation(context, R.anim.invite_friend_anim);
                weixinCircleIcon.startAnimation(weixinCircleAnimation);
                //监听朋友圈动画
                weixinCircleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //开始执行qq空间动画
                        qzoneIcon.setVisibility(View.VISIBLE);
                        final Animation qzoneAnimation = AnimationUtils.loadAnimation(context, R.anim.invite_friend_anim);
                        qzoneIcon.startAnimation(qzoneAnimation);

                        qzoneAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                //开启新浪动画
                                xinlangIcon.setVisibility(View.VISIBLE);
                                // The Sina animation gets no listener, so the chain stops after
                                // this fourth icon.
                                final Animation xinlangAnimation = AnimationUtils.loadAnimation(context, R.anim.invite_friend_anim);
                                xinlangIcon.startAnimation(xinlangAnimation);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Click listeners are attached here, while the first animation is still running, not in
        // the empty initListeners.
        closeIcon.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        weixinCircleIcon.setOnClickListener(this);
        qzoneIcon.setOnClickListener(this);
        xinlangIcon.setOnClickListener(this);
        container.setOnClickListener(this);
    }

    private void initListeners() {

    }

    @Override
    public void onClick(View v) {
        // The codes go 0 WeChat, 1 Moments, 2 QQ Zone, 3 Sina. None of the share cases dismisses
        // the dialog.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_weixin:
                //分享微信
                EventBus.getDefault().post(new ShareEvent(0));
                break;
            case R.id.iv_weixin_circle:
                //分享微信朋友圈
                EventBus.getDefault().post(new ShareEvent(1));
                break;
            case R.id.iv_qzone:
                //分享QQ空间
                EventBus.getDefault().post(new ShareEvent(2));
                break;
            case R.id.iv_xinlang:
                //分享新浪微博
                EventBus.getDefault().post(new ShareEvent(3));
                break;
            case R.id.fm_container:
                // tapping the background closes the dialog
                dismiss();
                break;
            default:

        }
    }
}
