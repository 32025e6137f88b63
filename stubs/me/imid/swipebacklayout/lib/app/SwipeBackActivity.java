// Stand-in for the swipe-back library (not served): the base of BaseSwipeActivity, a plain
// FragmentActivity (its subclasses show DialogFragments) without the edge-swipe gesture.
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {
}
