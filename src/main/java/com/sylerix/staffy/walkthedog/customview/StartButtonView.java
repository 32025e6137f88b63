/*
 * Wraps the start button layout. Each constructor path ends in the three-argument one, which
 * inflates the layout, starts the seismic wave view at once and tags the button frame with
 * "start_bt". playGoAnimation plays the wave animation on the go icon and shows it. setmIvCenter
 * restarts the wave view for the value "pink".
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylerix.walkthedog.R;

public class StartButtonView extends FrameLayout {
    private SeismicWaveView waveView;
    private ImageView goIcon;
    private TextView label;
    private Context context;
    private FrameLayout buttonLayout;



    /**
     * Every constructor inflates and wires the views, so a view declared in XML works as one built
     * in code.
     */
    public StartButtonView(Context context) {
        this(context, null);
    }

    public StartButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_start_button, this, true);
        initViews();
        initUi();
        initState();
        initAction();
    }

    public StartButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        waveView = (SeismicWaveView) findViewById(R.id.sw);
        waveView.start();
        goIcon = (ImageView) findViewById(R.id.id_bt_go);
        label = (TextView) findViewById(R.id.text);
        buttonLayout = (FrameLayout) findViewById(R.id.button_view_bt);
        // This fixed string tag can be read from the frame through getTag by any code that holds
        // it.
        buttonLayout.setTag("start_bt");

    }

    private void initUi() {



    }

    private void initState() {


    }

    public void playGoAnimation() {
        Animation goAnim = AnimationUtils.loadAnimation(context, R.anim.start_bt_wave);
        // This 600 ms replaces any duration set in the animation resource.
        goAnim.setDuration(600);
        goIcon.startAnimation(goAnim);
        // The icon becomes visible as its animation starts.
        goIcon.setVisibility(View.VISIBLE);

    }

    public void setmIvCenter(String type) {
        // type must not be null because equals is called on it. Any value other than "pink" leaves
        // the wave as it is; stop and then start restarts it from scratch.
        if (type.equals("pink")) {
            waveView.stop();
            waveView.start();
        }


    }


    private void initAction() {


    }


}
