/*
 * Plays a short entrance on two stacked icons. onCreateView binds both, loads a separate
 * R.anim.scat instance for each, starts them together and schedules the dialog's own dismissal on
 * a Handler. No state outlives the view.
 */
package app.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sylerix.walkthedog.R;

/**
 * No newInstance or arguments; the two icons scale together and dismiss() runs automatically.
 */
public class EstablishFragment extends DialogFragment {
  private View root;
  private ImageView bgIcon;
  private ImageView centerIcon;
  private Animation bgAnim;
  private Animation centerAnim;

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    root = inflater.inflate(R.layout.dialogfragment_estab, container, false);
    bindViews();
    createAnimations();
    setupListeners();
    startAnimations();
    return root;
  }

  private void setupListeners() {
  }

  private void bindViews() {
    bgIcon = (ImageView) root.findViewById(R.id.iv_bg);
    centerIcon = (ImageView) root.findViewById(R.id.iv_center);
  }

  /**
   * Each view gets its own Animation object from the same resource, so the two can run without
   * sharing timing state; both are forced to 1000 ms and held at their end frame.
   */
  private void createAnimations() {
    bgAnim = AnimationUtils.loadAnimation(root.getContext(), R.anim.scat);
    bgAnim.setDuration(1000);
    bgAnim.setFillAfter(true);
    centerAnim = AnimationUtils.loadAnimation(root.getContext(), R.anim.scat);
    centerAnim.setDuration(1000);
    centerAnim.setFillAfter(true);
  }

  private void startAnimations() {
    // Both animations start in the same call, so they run in step and finish together.
    bgIcon.startAnimation(bgAnim);
    centerIcon.startAnimation(centerAnim);
    // 990 ms is just under the 1000 ms animations, so dismiss() runs about 10 ms before they end.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        EstablishFragment.this.dismiss();
      }
    }, 990);

  }
}
