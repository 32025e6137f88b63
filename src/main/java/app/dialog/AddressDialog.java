/*
 * Displays the stored shipping contact and keeps it current while open. onCreateView inflates the
 * layout, registers with the default EventBus, then binds views, sizes them through a lazily built
 * ScreenScale, fills the texts from ConfigUtil and wires the clicks. The change button opens
 * AddressDetailsActivity, and any AddressChangedEvent whose changed flag is set makes the dialog
 * re-read the same four ConfigUtil keys. Confirming runs a timed animation chain that ends by
 * posting DialogDismissEvent(true), while the outer container and close taps close the dialog
 * without that event.
 */
package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.activity.AddressDetailsActivity;
import com.sylerix.walkthedog.R;

import event.AddressChangedEvent;
import event.DialogDismissEvent;
import app.util.ConfigUtil;
import app.util.FlipAnimation;
import app.util.LayoutUtils;
import app.util.ScreenScale;

import de.greenrobot.event.EventBus;

/**
 * Shows the saved shipping address; the sure button plays a slide, flip and slide-out sequence
 * before calling dismiss().
 */
public class AddressDialog extends DialogFragment implements View.OnClickListener {
  /**
   * Inflated layout root; bindViews and fillAddress read through it, so it must be set before they
   * run.
   */
  private View root;
  private TextView nameText;
  private TextView telText;
  private TextView addressText;
  private TextView changeButton;
  private TextView sureButton;
  private FrameLayout container;
  private FrameLayout mainFrame;
  private LinearLayout paper;
  private ImageView turnOver;
  private ImageView paperBottom;
  private FrameLayout titleFrame;
  private LinearLayout msgOne;
  private FrameLayout closeFrame;
  private EditText addressInput;


  /**
   * Built on first use by getScreenAdapter() or scale(), whichever runs first, from the activity's
   * display width, height and density; both call getActivity(), so the fragment must be attached.
   */
  private ScreenScale screenAdapter;

  public static AddressDialog newInstance() {
    AddressDialog addressDialog = new AddressDialog();
    return addressDialog;
  }


  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    root = inflater.inflate(R.layout.dialog_fragment_address, container, false);
    // Paired with EventBus.getDefault().unregister(this) in onDestroy; keep both or neither.
    EventBus.getDefault().register(this);
    bindViews();
    layoutViews();
    loadData();
    bindListeners();
    return root;
  }

  private void bindViews() {
    container = (FrameLayout) root.findViewById(R.id.fm_container);
    mainFrame = (FrameLayout) root.findViewById(R.id.address_fm_main);
    closeFrame = (FrameLayout) root.findViewById(R.id.fm_close);
    nameText = (TextView) root.findViewById(R.id.address_name);
    telText = (TextView) root.findViewById(R.id.address_tel);
    addressText = (TextView) root.findViewById(R.id.tv_address);
    changeButton = (TextView) root.findViewById(R.id.address_tv_change);
    sureButton = (TextView) root.findViewById(R.id.address_tv_sure);
    paper = (LinearLayout) root.findViewById(R.id.paper);
    turnOver = (ImageView) root.findViewById(R.id.turn_over);
    paperBottom = (ImageView) root.findViewById(R.id.iv_paper_bottom);
    titleFrame = (FrameLayout) root.findViewById(R.id.title);
    msgOne = (LinearLayout) root.findViewById(R.id.ll_msg_one);

  }

  public ScreenScale getScreenAdapter() {
    if (screenAdapter == null) {
      DisplayMetrics metrics = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
      screenAdapter = new ScreenScale(metrics.widthPixels, metrics.heightPixels, metrics.density);
    }
    return screenAdapter;
  }


  private void layoutViews() {
    // Sizes and offsets are fixed values handed to LayoutUtils together with the screen adapter;
    // paperBottom's 465 repeats the 465 given for paper.
    LayoutUtils.applyFrameLayoutParams(paper, getScreenAdapter(), 492, 465, LayoutUtils.positionCenterHorizontal, 0, 0, 0, 0);
    LayoutUtils.applyFrameLayoutParams(paperBottom, getScreenAdapter(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, LayoutUtils.positionCenterHorizontal, 0, 465, 0, 0);
    LayoutUtils.applyFrameLayoutParams(turnOver, getScreenAdapter(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, LayoutUtils.positionCenterHorizontal, 0, 324, 0, 0);
    LayoutUtils.applyLinearLayoutParams(titleFrame, getScreenAdapter(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, LayoutUtils.positionNone, 0, 30, 0, 0);
    LayoutUtils.applyLinearLayoutParams(msgOne, getScreenAdapter(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, LayoutUtils.positionNone, 0, 30, 0, 0);

    // Bottom padding goes through scale(), so it uses the same ScreenScale as the layout params
    // above.
    turnOver.setPadding(0,0,0,scale(144));
  }

  private void loadData() {
    fillAddress();
  }


  private void bindListeners() {
    changeButton.setOnClickListener(this);
    sureButton.setOnClickListener(this);
    closeFrame.setOnClickListener(this);
    // mainFrame also gets this listener although onClick has no case for it; a clickable inner
    // frame takes the tap itself, so touches on the dialog body do not reach the container's
    // dismiss case.
    container.setOnClickListener(this);
    mainFrame.setOnClickListener(this);
  }

  /**
   * Reads four ConfigUtil keys through root's context, so it works only after onCreateView has set
   * root and the text views; the address line joins the two address strings with no separator.
   */
  public void fillAddress() {
    String name = ConfigUtil.getString(root.getContext(), "userShippingName");
    nameText.setText(name);
    String tel = ConfigUtil.getString(root.getContext(), "userShippingAddressMobile");
    telText.setText(tel);
    String shippingAddress = ConfigUtil.getString(root.getContext(), "userShippingAddress");
    String addressDetail = ConfigUtil.getString(root.getContext(), "userShippingAddressDet");
    String address = shippingAddress + addressDetail;
    addressText.setText(address);
  }

  /**
   * Same lazy creation as getScreenAdapter(), then hands the conversion to ScreenScale.scale.
   */
  public int scale(int px) {
    if (screenAdapter == null) {
      DisplayMetrics metrics = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
      screenAdapter = new ScreenScale(metrics.widthPixels, metrics.heightPixels, metrics.density);
    }
    return screenAdapter.scale(px);
  }

  /**
   * greenrobot EventBus delivers AddressChangedEvent here by the onEvent naming convention while
   * the fragment is registered; events with changed false leave the texts as they are.
   */
  public void onEvent(AddressChangedEvent event) {
    if (event.changed) {
      fillAddress();
    }

  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.address_tv_change:
        // Only opens the editing screen; the texts refresh later through onEvent.
        startActivity(new Intent(getActivity(), AddressDetailsActivity.class));
        break;
      case R.id.address_tv_sure:
        // With both buttons gone, the sure button cannot be tapped again while the sequence runs.
        changeButton.setVisibility(View.GONE);
        sureButton.setVisibility(View.GONE);
        // Slide the paper down, then flip the envelope; after a delay the whole dialog slides out
        TranslateAnimation paperAnimation = new TranslateAnimation(0, 0, 0, 600);
        paperAnimation.setDuration(700);
        paper.startAnimation(paperAnimation);
        paperAnimation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            paper.setVisibility(View.GONE);
            // The centre is read from the laid-out view when the slide ends, so the flip pivots on
            // turnOver's middle; e.g. a 200 x 100 view gives 100 and 50.
            final float centerX = turnOver.getWidth() / 2.0f;
            final float centerY = turnOver.getHeight() / 2.0f;
            FlipAnimation flipAnimation = new FlipAnimation(centerX, centerY, true);
            if (flipAnimation != null) {
              // Keeps the flipped end state instead of snapping back.
              flipAnimation.setFillAfter(true);
              turnOver.startAnimation(flipAnimation);
            }
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }
        });

        // Timed from the tap, not from the paper's end: the paper slide ends at 700 ms, and the
        // slide-out runs from 1500 to 2000 ms.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            // Moves mainFrame 1000 px to the right; fill-after holds it there until dismiss
            // removes the dialog.
            TranslateAnimation animation = new TranslateAnimation(0, 1000, 0, 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            mainFrame.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
              @Override
              public void onAnimationStart(Animation animation) {

              }

              @Override
              public void onAnimationEnd(Animation animation) {
                // The dismiss event goes out before dismiss(), once the 500 ms slide-out ends.
                EventBus.getDefault().post(new DialogDismissEvent(true));
                AddressDialog.this.dismiss();
              }

              @Override
              public void onAnimationRepeat(Animation animation) {

              }
            });


          }
        }, 1500);
        break;
      // Taps on the outer container and the close frame both just call dismiss(), with no event.
      case R.id.fm_container:
        dismiss();
        break;
      case R.id.fm_close:
        dismiss();
        break;
    }
  }


  @Override
  public void onDestroy() {
    // Unregistering here stops onEvent from calling fillAddress once the fragment is destroyed.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

}
