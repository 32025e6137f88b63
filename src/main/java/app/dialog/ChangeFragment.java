package app.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sylerix.walkthedog.R;

import app.util.ScreenScale;

public class ChangeFragment extends DialogFragment {
    FrameLayout topContainer;
    LinearLayout middleContainer;
    FrameLayout bottomContainer;

    View rootView;

    /**
     * Set through setScreenMetrics; a fragment that the system recreates gets it from the display
     * in onCreateView.
     */
    ScreenScale screenMetrics;


    public ChangeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.df_change, container, false);

        // The local variable shadows the field. Storing it in the field is what lets initViews
        // call findViewById on it.
        this.rootView = rootView;
        if (screenMetrics == null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenMetrics = new ScreenScale(metrics.widthPixels, metrics.heightPixels, metrics.density);
        }

        initViews();
        initData();
        initListeners();

        startAnimations();

        return rootView;
    }

    private void initViews() {
        topContainer = (FrameLayout) rootView.findViewById(R.id.change_top);
        middleContainer = (LinearLayout) rootView.findViewById(R.id.change_mid);
        bottomContainer = (FrameLayout) rootView.findViewById(R.id.change_botm);
    }

    private void initData() {

    }

    private void initListeners() {

    }

    private void startAnimations() {
        // Animate bottom container
        TranslateAnimation bottomTranslateAnim = new TranslateAnimation(0, 0,
                screenMetrics.scale(300), 0);
        bottomTranslateAnim.setDuration(1000);
        // setFillAfter keeps each container at its end position after the animation finishes.
        bottomTranslateAnim.setFillAfter(true);
        bottomContainer.startAnimation(bottomTranslateAnim);

        TranslateAnimation topTranslateAnim = new TranslateAnimation(0, 0,
                screenMetrics.scale(-300), 0);
        topTranslateAnim.setDuration(1000);
        topTranslateAnim.setFillAfter(true);
        topContainer.startAnimation(topTranslateAnim);

        // The 1100 ms delay dismisses 100 ms after both 1000 ms slides have finished, unless the
        // fragment has left its activity by then; a screen left meanwhile loses no state by it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        }, 1100);
    }

    public void setScreenMetrics(ScreenScale screenMetrics) {
        this.screenMetrics = screenMetrics;
    }
}
