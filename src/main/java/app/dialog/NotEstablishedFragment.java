/*
 * Plays a closing animation for a dialog when its view is created. The top panel slides up and the
 * bottom panel slides down, each by 600 px over 800 ms. When the top slide ends, the fragment
 * posts a NotEstablishedDismissEvent and dismisses itself. All the setup happens in onCreateView,
 * and no other method takes part apart from setScreenMetrics.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylerix.staffy.walkthedog.customview.RoundImageView;
import com.sylerix.walkthedog.R;

import event.NotEstablishedDismissEvent;
import de.greenrobot.event.EventBus;

import app.util.ScreenScale;

public class NotEstablishedFragment extends DialogFragment {


    private View rootView;
    private RoundImageView mapImage;
    private Bitmap tall;
    private ImageView closeIcon;
    private LinearLayout topPanel;
    private LinearLayout bottomPanel;
    private RelativeLayout relativeContainer;
    /**
     * Any value given through setScreenMetrics is replaced in onCreateView by one built from the
     * activity's default display.
     */
    ScreenScale screenMetrics;
    public void setScreenMetrics(ScreenScale screenMetrics) {
        this.screenMetrics = screenMetrics;
    }

    private Bitmap low;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.dialog_fragment_not_estab,container,false);
        mapImage=(RoundImageView)rootView.findViewById(R.id.iv_map);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Built from the display's pixel width, pixel height and density.
        screenMetrics = new ScreenScale(metrics.widthPixels, metrics.heightPixels, metrics.density);
        mapImage.setBorderRadius(90);
        closeIcon=(ImageView)rootView.findViewById(R.id.dog_park_close);
        topPanel=(LinearLayout)rootView.findViewById(R.id.ll_top);
        bottomPanel=(LinearLayout)rootView.findViewById(R.id.ll_bottom);

        // These are absolute pixel deltas, not scaled by screenMetrics, so the slide covers 600 px
        // on every screen density.
        final TranslateAnimation topAnima=new TranslateAnimation(0,0,0,-600);
        topAnima.setDuration(800);
        topPanel.startAnimation(topAnima);
        final TranslateAnimation bottomAnima=new TranslateAnimation(0,0,0,600);
        bottomAnima.setDuration(800);
        bottomPanel.startAnimation(bottomAnima);
        // Only the top animation has a listener. Both panels run 800 ms, so its end also marks the
        // end of the bottom slide.
        topAnima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A NotEstablishedDismissEvent(true) is passed before dismiss() is called, with this listener
                // as the only source.
                EventBus.getDefault().post(new NotEstablishedDismissEvent(true));
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return rootView;
    }

}
