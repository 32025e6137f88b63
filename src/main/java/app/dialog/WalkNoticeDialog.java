/*
 * Asks the user to confirm starting or resuming a walk and reports the answer on the default
 * EventBus. onCreate reads the type argument and builds a ScreenScale from the display metrics.
 * onCreateView then binds views, swaps in the resume texts and icon when needed, sets scaled
 * layout params, starts the entrance animation and wires the clicks. A confirm or cancel tap posts
 * one event, and animateOut then slides the card away and dismisses after the same 400 ms.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylerix.walkthedog.R;

import event.ContinueWalkEvent;
import event.EndWalkEvent;
import app.util.ScreenScale;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import de.greenrobot.event.EventBus;

/**
 * Asks whether to start or resume a walk; the answer goes out as EndWalkEvent or
 * ContinueWalkEvent carrying true or false.
 */
public class WalkNoticeDialog extends DialogFragment implements View.OnClickListener {
  /**
   * TYPE_NEW decides the texts in setupContent, and TYPE_CONTINUE decides the event class in
   * onClick.
   */
  public static final int TYPE_NEW = 1;
  public static final int TYPE_CONTINUE = 2;

  private ScreenScale screenAdapter;
  private View root;
  private Context context;
  private LinearLayout bgLayout;
  private FrameLayout container;
  private TextView sureButton;
  private TextView cancelButton;
  private TextView topText;
  private TextView midText;
  private TextView bottomText;
  private ImageView iconView;
  private String detail;
  private String subject;
  private String hint;
  private int type;

  public static WalkNoticeDialog newInstance(int type) {
    WalkNoticeDialog df = new WalkNoticeDialog();
    Bundle args = new Bundle();
    args.putInt("type", type);
    df.setArguments(args);
    return df;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getActivity() is non-null here because onAttach comes before onCreate in the fragment
    // lifecycle.
    context = getActivity();
    // Bundle.getInt gives 0 when the key is missing.
    type = getArguments().getInt("type");
    DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    screenAdapter = new ScreenScale(metrics.widthPixels, metrics.heightPixels, metrics.density);
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    root = inflater.inflate(R.layout.view_walk_notice, container, false);
    bindViews();
    setupContent();
    layoutViews();
    bindListeners();
    return root;
  }


  private void bindViews() {
    container = (FrameLayout) root.findViewById(R.id.walk_notice_container);
    bgLayout = (LinearLayout) root.findViewById(R.id.walk_notice_ll_bg);
    iconView = (ImageView) root.findViewById(R.id.walk_notice_icon);
    topText = (TextView) root.findViewById(R.id.walk_notice_tv_top);
    midText = (TextView) root.findViewById(R.id.walk_notice_tv_mid);
    bottomText = (TextView) root.findViewById(R.id.walk_notice_tv_bot);
    sureButton = (TextView) root.findViewById(R.id.walk_notice_bt_sure);
    cancelButton = (TextView) root.findViewById(R.id.walk_notice_bt_cancel);
  }

  private void setupContent() {

    // Every type other than TYPE_NEW, not just TYPE_CONTINUE, gets the resume icon and texts;
    // TYPE_NEW keeps the layout's own.
    if (type != TYPE_NEW) {
      iconView.setImageResource(R.mipmap.walk_continue_icon);
      topText.setText("恢复遛狗");
      midText.setText("今天遛狗未结束");
      bottomText.setText("是否恢复？");
      sureButton.setBackgroundResource(R.drawable.place_notice_bt);
      cancelButton.setText("结束");
    }
  }

  private void layoutViews() {

    // The card width is 445 converted by ScreenScale and centred in the frame; its height follows
    // the content.
    FrameLayout.LayoutParams lp_bgLayout = new FrameLayout.LayoutParams(screenAdapter.scale(445),
            ViewGroup.LayoutParams.WRAP_CONTENT);
    lp_bgLayout.gravity = Gravity.CENTER;
    bgLayout.setLayoutParams(lp_bgLayout);

    // Built but never applied to the icon view
    LinearLayout.LayoutParams lp_iconView = new LinearLayout.LayoutParams(screenAdapter.scale(136),
            screenAdapter.scale(167));
    lp_iconView.gravity = Gravity.CENTER_HORIZONTAL;
    lp_iconView.topMargin = screenAdapter.scale(68);

    // These are LinearLayout.LayoutParams, so the text views and buttons must be direct children
    // of a LinearLayout, or layout fails with a class cast.
    LinearLayout.LayoutParams lp_topText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    lp_topText.topMargin = screenAdapter.scale(16);
    lp_topText.gravity = Gravity.CENTER_HORIZONTAL;
    topText.setLayoutParams(lp_topText);

    LinearLayout.LayoutParams lp_midText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    lp_midText.topMargin = screenAdapter.scale(10);
    lp_midText.gravity = Gravity.CENTER_HORIZONTAL;
    midText.setLayoutParams(lp_midText);

    LinearLayout.LayoutParams lp_bottomText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    lp_bottomText.topMargin = screenAdapter.scale(5);
    lp_bottomText.gravity = Gravity.CENTER_HORIZONTAL;
    bottomText.setLayoutParams(lp_bottomText);

    // Both buttons get the same scaled 182 x 70 size and a 20 top gap; only cancel adds a bottom
    // margin, which closes the column.
    LinearLayout.LayoutParams lp_sureButton = new LinearLayout.LayoutParams(screenAdapter.scale(182), screenAdapter.scale(70));
    lp_sureButton.gravity = Gravity.CENTER_HORIZONTAL;
    lp_sureButton.topMargin = screenAdapter.scale(20);
    sureButton.setLayoutParams(lp_sureButton);

    LinearLayout.LayoutParams lp_cancelButton = new LinearLayout.LayoutParams(screenAdapter.scale(182), screenAdapter.scale(70));
    lp_cancelButton.gravity = Gravity.CENTER_HORIZONTAL;
    lp_cancelButton.topMargin = screenAdapter.scale(20);
    lp_cancelButton.bottomMargin = screenAdapter.scale(20);
    cancelButton.setLayoutParams(lp_cancelButton);
  }

  private void bindListeners() {
    // animateIn starts here, the last step of onCreateView, so the entrance begins as soon as the
    // view is built.
    animateIn();
    // container is registered, but onClick has no case for it, so tapping it neither posts an
    // event nor dismisses.
    container.setOnClickListener(this);
    sureButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Events are posted before animateOut, so subscribers get the answer about 400 ms before the
    // dialog closes.
    switch (v.getId()) {
      case R.id.walk_notice_bt_cancel:
        // Any type other than TYPE_CONTINUE sends EndWalkEvent, mirroring the sure branch below.
        if (type == TYPE_CONTINUE) {
          EventBus.getDefault().post(new ContinueWalkEvent(false));
        } else {
          EventBus.getDefault().post(new EndWalkEvent(false));
        }
        animateOut();
        break;
      case R.id.walk_notice_bt_sure:
        if (type == TYPE_CONTINUE) {
          EventBus.getDefault().post(new ContinueWalkEvent(true));
        } else {
          EventBus.getDefault().post(new EndWalkEvent(true));
        }
        animateOut();
        break;
    }
  }

  public void animateIn() {
    AnimatorSet builder = new AnimatorSet();
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    float density = metrics.density;
    // Starts 250 dp above its rest position, converted to pixels (density 2.0 gives -500 px), at
    // 20% opacity, and reaches rest fully opaque after 400 ms.
    builder.playTogether(ObjectAnimator.ofFloat(bgLayout, "translationY", -250 * density, 0),
            ObjectAnimator.ofFloat(bgLayout, "alpha", 0.2f, 1f));
    builder.setDuration(400);
    builder.start();
  }


  public void animateOut() {
    AnimatorSet builder = new AnimatorSet();
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    float density = metrics.density;
    // Mirrors animateIn: moves down by the same 250 dp and fades to fully transparent.
    builder.playTogether(ObjectAnimator.ofFloat(bgLayout, "translationY", 0f, 250 * density),
            ObjectAnimator.ofFloat(bgLayout, "alpha", 1f, 0f));
    builder.setDuration(400);
    builder.start();
    // Dismiss once the slide-out animation has finished
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // The 400 ms delay matches the 400 passed to builder.setDuration above; change them together.
        WalkNoticeDialog.this.dismiss();
      }
    }, 400);
  }
}
