/*
 * Inflates red_bag_frame and sizes its bag image, message areas and finish image from scaled
 * design values. It binds no click listeners.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylerix.walkthedog.R;

import app.util.ScreenScale;

public class RedBagFrameLayout extends FrameLayout {

    private TextView descText, countText;
    private FrameLayout bagFrame, msgFrame;
    private ImageView gussImage, bagImage, finishImage;
    private LinearLayout msgLayout;
    private ImageView cornerImage;

    private Context context;

    private ScreenScale sizeHelper;

    /**
     * Only this constructor inflates the layout and sets sizeHelper. bindViews must run before
     * layoutViews, which sets params on the bound views.
     */
    public RedBagFrameLayout(Context context, ScreenScale helper) {
        super(context);
        this.context = context;
        this.sizeHelper = helper;
        LayoutInflater.from(context).inflate(R.layout.red_bag_frame, this, true);

        bindViews();
        layoutViews();
    }

    /**
     * Calls only the parent constructor, so no layout is inflated and every field stays null.
     */
    public RedBagFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedBagFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindViews() {
        descText = (TextView) findViewById(R.id.red_bag_view_des);
        descText.setText("QQQ");
        countText = (TextView) findViewById(R.id.red_bag_view_mn_cnt);
        bagFrame = (FrameLayout) findViewById(R.id.money_bag_fm_main);
        msgFrame = (FrameLayout) findViewById(R.id.money_fm_msg_main);
        gussImage = (ImageView) findViewById(R.id.money_bag_guss);
        bagImage = (ImageView) findViewById(R.id.red_bag_view_iv_bag);
        msgLayout = (LinearLayout) findViewById(R.id.money_ll_msg);
        finishImage = (ImageView) findViewById(R.id.money_bag_iv_finish);
    }

    private void layoutViews() {
        // Each size is a design value passed through sizeHelper.scale. The bag image is a 650-unit
        // square centred in this frame.
        LayoutParams bagParams = new LayoutParams(sizeHelper.scale(650), sizeHelper.scale(650));
        bagParams.gravity = Gravity.CENTER;
        bagImage.setLayoutParams(bagParams);

        LayoutParams msgFmParams = new LayoutParams(LayoutParams.MATCH_PARENT, sizeHelper.scale(370));
        msgFmParams.gravity = Gravity.BOTTOM;
        msgFrame.setLayoutParams(msgFmParams);

        // The message row is 300 units high and sits on its parent's bottom edge with no bottom
        // margin.
        LayoutParams msgLlParams = new LayoutParams(LayoutParams.MATCH_PARENT, sizeHelper.scale(300));
        msgLlParams.gravity = Gravity.BOTTOM;
        msgLlParams.topMargin = sizeHelper.scale(70);
        msgLayout.setLayoutParams(msgLlParams);

        // The finish image keeps its drawable's own size, centred horizontally 230 units above the
        // bottom.
        LayoutParams finishParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        finishParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        finishParams.bottomMargin = sizeHelper.scale(230);
        finishImage.setLayoutParams(finishParams);
    }

    public void playIntro() {

    }
}
