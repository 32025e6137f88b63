/*
 * A reveal dialog whose only override returns R.layout.df_test from getLayoutID.
 */
package app.dialog;

import com.sylerix.staffy.walkthedog.customview.circle.BaseRevealDialogFragment;
import com.sylerix.walkthedog.R;

public class TestDialog extends BaseRevealDialogFragment {
  @Override
  public int getLayoutID() {
    return R.layout.df_test;
  }


}
