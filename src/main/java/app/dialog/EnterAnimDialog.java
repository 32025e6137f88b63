/*
 * Shows a brief splash icon: onCreateView loads R.anim.scat, starts it on the centre icon and
 * schedules dismiss() on a Handler bound to the calling thread's looper.
 */
package app.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sylerix.walkthedog.R;

/**
 * Plays a one-second scale animation on the centre icon, then calls dismiss() on its own.
 */
public class EnterAnimDialog extends DialogFragment {
  private View root;
  private ImageView centerIcon;
  private Animation scaleAnim;

  public static EnterAnimDialog newInstance() {
    EnterAnimDialog dialog = new EnterAnimDialog();
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    root = inflater.inflate(R.layout.df_creat_enter, container, false);
    centerIcon = (ImageView) root.findViewById(R.id.iv_center);
    scaleAnim = AnimationUtils.loadAnimation(root.getContext(), R.anim.scat);
    // Overrides whatever duration the anim resource declares.
    scaleAnim.setDuration(1000);
    // Holds the final frame instead of snapping back for the rest of the dialog's life.
    scaleAnim.setFillAfter(true);
    centerIcon.startAnimation(scaleAnim);
    // dismiss() runs at 900 ms, 100 ms before the 1000 ms animation ends.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        EnterAnimDialog.this.dismiss();
      }
    }, 900);
    return root;
  }


}
