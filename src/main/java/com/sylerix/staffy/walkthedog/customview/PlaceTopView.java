/*
 * Shows one line of notice text inflated from view_place_top. The (Context, ScreenScale)
 * constructor inflates and binds it, and setText replaces that text.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylerix.walkthedog.R;

import app.util.ScreenScale;

public class PlaceTopView extends LinearLayout {

    private TextView noticeText;

    private ScreenScale sizeHelper;

    private Context context;

    /**
     * Only calls the parent constructor, so noticeText stays null and setText throws
     * NullPointerException on an instance made this way.
     */
    public PlaceTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlaceTopView(Context context, ScreenScale helper) {
        super(context);
        this.context = context;
        this.sizeHelper = helper;
        // Inflation must come before bindViews, whose lookup by id needs the attached children.
        LayoutInflater.from(context).inflate(R.layout.view_place_top, this, true);

        bindViews();
        setupLayout();
    }

    private void bindViews() {
        noticeText = (TextView) findViewById(R.id.place_notice_text);
    }

    public void setText(String text) {
        noticeText.setText(text);
    }

    private void setupLayout() {

    }
}
