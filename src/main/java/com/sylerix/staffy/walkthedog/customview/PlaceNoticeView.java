/*
 * Shows a notice card whose content depends on a type code. The constructor inflates
 * view_place_notice, then sizes the card, icon, two text lines and button from scaled design
 * values. It then fills the text according to type and finally registers the click listeners.
 * TYPE_CUSTOM sets only the bottom line, to customText. Any other type sets a fixed distance line
 * with a coloured range, a fixed empty-result line and a button label. The posted event code tells
 * subscribers whether the backdrop or the button was tapped, and for the button, which type was
 * shown.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.model.ColorPhrase;
import com.sylerix.walkthedog.R;

import event.FirstInEvent;

import app.util.ScreenScale;

import de.greenrobot.event.EventBus;

/**
 * Notice overlay that removes itself from its parent after either handled click. Before removing
 * itself, it posts a FirstInEvent code on the EventBus.
 */
public class PlaceNoticeView extends FrameLayout implements View.OnClickListener {

    /**
     * These are the type codes for the constructor. fillContent and onClick compare only against
     * TYPE_CUSTOM, so TYPE_PROMPT and any other int get the same prompt behaviour.
     */
    public static final int TYPE_CUSTOM = 1;
    public static final int TYPE_PROMPT = 2;

    private Context context;

    private ScreenScale sizeHelper;

    private FrameLayout containerLayout;
    private LinearLayout bgLayout;
    private ImageView iconImage;
    private TextView topText;
    private TextView bottomText;
    private TextView actionButton;

    private String distanceText, emptyText, buttonText;
    private String customText;
    private int type;

    public PlaceNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlaceNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * type and customText are stored before inflation because fillContent, called later in this
     * constructor, reads both. customText is used only when type is TYPE_CUSTOM.
     */
    public PlaceNoticeView(Context context, ScreenScale helper, int type, String customText) {
        super(context);
        this.context = context;
        this.sizeHelper = helper;
        this.type = type;
        this.customText = customText;
        LayoutInflater.from(context).inflate(R.layout.view_place_notice, this, true);

        bindViews();
        layoutViews();
        fillContent();
        setListeners();
    }

    private void bindViews() {
       containerLayout = (FrameLayout) findViewById(R.id.place_notice_container);
        bgLayout = (LinearLayout) findViewById(R.id.place_notice_ll_bg);
        iconImage = (ImageView) findViewById(R.id.place_notice_icon);
        topText = (TextView) findViewById(R.id.place_notice_tv_top);
        bottomText = (TextView) findViewById(R.id.place_notice_tv_bot);
        actionButton = (TextView) findViewById(R.id.place_notice_bt);
    }

    private void layoutViews() {
        // Every size and margin here is a design value passed through sizeHelper.scale. The card
        // is 445 by 520 of those units and is centred in its FrameLayout parent.
        LayoutParams bgParams = new LayoutParams(sizeHelper.scale(445), sizeHelper.scale(520));
        bgParams.gravity = Gravity.CENTER;
        bgLayout.setLayoutParams(bgParams);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(sizeHelper.scale(133), sizeHelper.scale(133));
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconParams.topMargin = sizeHelper.scale(71);
        iconImage.setLayoutParams(iconParams);

        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topParams.gravity = Gravity.CENTER_HORIZONTAL;
        topParams.topMargin = sizeHelper.scale(40);
        topText.setLayoutParams(topParams);

        LinearLayout.LayoutParams botParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        botParams.gravity = Gravity.CENTER_HORIZONTAL;
        botParams.topMargin = sizeHelper.scale(10);
        bottomText.setLayoutParams(botParams);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(sizeHelper.scale(182), sizeHelper.scale(70));
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonParams.topMargin = sizeHelper.scale(42);
        actionButton.setLayoutParams(buttonParams);
    }

    private void fillContent() {
        // The icon is hidden with INVISIBLE rather than GONE, so it still takes up its 133-unit
        // square and the text below keeps its position.
        iconImage.setVisibility(INVISIBLE);
        if (type == TYPE_CUSTOM) {
            // In this branch, topText and the button keep whatever text the layout gives them.
            bottomText.setText(customText);
        } else {
            distanceText = "距您{3公里}范围内";
            emptyText = "暂无遛狗点";
            buttonText = "去创建";

            // ColorPhrase splits the phrase on the {} separator. The braced part gets the orange
            // inner colour and the rest gets the outer colour.
            CharSequence s = ColorPhrase.from(distanceText).withSeparator("{}")
                    .innerColor(getResources().getColor(R.color.notice_font_orange))
                    .outerColor(getResources().getColor(R.color.finish_tv_font_color))
                    .format();

            topText.setText(s);
            bottomText.setText(emptyText);
            bottomText.setTextColor(getResources().getColor(R.color.finish_tv_font_color));
            actionButton.setText(buttonText);
        }
    }

    private void setListeners() {
        containerLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // bgLayout gets a listener but has no case in onClick, so a tap on the card neither posts
        // an event nor closes the notice.
        bgLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.place_notice_container:
                // Code 3 is posted for a container tap whatever the type. Codes 1 and 2 below tell
                // the two types apart on a button tap.
                EventBus.getDefault().post(new FirstInEvent(3));
                removeSelf();
                break;

            case R.id.place_notice_bt:
                if (type == TYPE_CUSTOM) {
                    EventBus.getDefault().post(new FirstInEvent(1));
                    removeSelf();
                } else {
                    EventBus.getDefault().post(new FirstInEvent(2));
                    removeSelf();
                }
                break;
        }
    }

    private void removeSelf() {
        // Without a parent there is nothing to remove from, and calling removeView through a null
        // parent would throw NullPointerException.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
