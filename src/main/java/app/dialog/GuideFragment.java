/*
 * Inflates the guide layout, finds the jump icon and makes a tap on it call dismiss(); no state is
 * kept beyond the inflated views.
 */
package app.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylerix.walkthedog.R;

/**
 * Stays up until the jump icon is tapped, which is the only listener here and calls dismiss().
 */
public class GuideFragment extends DialogFragment {
  private View root;
  private ImageView jumpIcon;

  public static GuideFragment newInstance() {
    GuideFragment fragment = new GuideFragment();
    return fragment;
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    root = inflater.inflate(R.layout.df_creat_guide, container, false);
    bindViews();
    setupLayout();
    setupAnimation();
    bindListeners();
    return root;
  }

  private void bindViews() {
    jumpIcon = (ImageView) root.findViewById(R.id.iv_jump);
  }

  /**
   * Runs last in onCreateView, after bindViews has set jumpIcon; running it earlier would
   * dereference a null field.
   */
  private void bindListeners() {
    jumpIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GuideFragment.this.dismiss();
      }
    });
  }

  private void setupLayout() {

  }

  private void setupAnimation() {
  }

}
