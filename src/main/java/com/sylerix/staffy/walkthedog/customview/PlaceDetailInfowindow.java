/*
 * Builds a place info window from the ll_place_detail layout, which callers fill in after
 * construction. The (Context, ScreenScale) constructor inflates the layout, caches its child views
 * in fields, then copies the fourteen avatar circles into an indexed list in order so that
 * loadAvatar can address them by position. Callers then use setInfo for the hours and surroundings
 * text, hideLines to collapse the detail rows, showMineInfo to switch to the alternate background,
 * and loadAvatar to fill single circles through Glide.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.sylerix.walkthedog.R;

import app.util.ScreenScale;

import java.util.ArrayList;
import java.util.List;

public class PlaceDetailInfowindow extends LinearLayout {

    private CircleImageView circleOne;
    private CircleImageView circleTwo;
    private CircleImageView circleThree;
    private CircleImageView circleFour;
    private CircleImageView circleFive;
    private CircleImageView circleSix;
    private CircleImageView circleSeven;
    private CircleImageView circleEight;
    private CircleImageView circleNine;
    private CircleImageView circleTen;
    private CircleImageView circleEleven;
    private CircleImageView circleTwelve;
    private CircleImageView circleThirteen;
    private CircleImageView circleFourteen;
    /**
     * Holds the avatar circles in display order, with index 0 for circleOne through index 13 for
     * circleFourteen; it stays empty until addCircles runs.
     */
    private List<CircleImageView> circles = new ArrayList<>();

    private LinearLayout mainLayout, bgLayout, textLayout;
    private LinearLayout lineOne, lineTwo, lineThree;
    private RelativeLayout errorLayout;
    private TextView weekText, surroundText;

    private InforWindowTriangleView triangleView;

    private String placeTitle;
    private ImageView infoImage;
    private Context context;
    /**
     * Converts design sizes into pixels. hideLines reads it, and only the (Context, ScreenScale)
     * constructor sets it.
     */
    private ScreenScale sizeHelper;

    /**
     * Only calls the parent constructor. No layout is inflated and every field except the empty
     * circle list stays null, so the public methods throw NullPointerException on an instance made
     * this way.
     */
    public PlaceDetailInfowindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceDetailInfowindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlaceDetailInfowindow(Context context, ScreenScale helper) {
        super(context);
        this.context = context;
        this.sizeHelper = helper;
        // The inflated layout must be attached to this view first, because bindViews looks the
        // children up by id and would get null otherwise.
        LayoutInflater.from(context).inflate(R.layout.ll_place_detail, this, true);

        bindViews();
        // Must run after bindViews, because addCircles copies the circle fields into the list and
        // would add fourteen nulls before they are bound.
        addCircles();
        initEvents();
        initData();
    }

    private void bindViews() {
        mainLayout = (LinearLayout) findViewById(R.id.info_window_place_main);
        bgLayout = (LinearLayout) findViewById(R.id.infowindow_place_bg);
        triangleView = (InforWindowTriangleView) findViewById(R.id.infowindow_trainle);
        textLayout = (LinearLayout) findViewById(R.id.ll_palce_text);

        lineOne = (LinearLayout) findViewById(R.id.info_line_one);
        lineTwo = (LinearLayout) findViewById(R.id.info_line_two);
        lineThree = (LinearLayout) findViewById(R.id.info_line_three);

        infoImage = (ImageView) findViewById(R.id.info_iv);
        circleOne = (CircleImageView) findViewById(R.id.info_window_cir_one);
        circleTwo = (CircleImageView) findViewById(R.id.info_window_cir_two);
        circleThree = (CircleImageView) findViewById(R.id.info_window_cir_three);
        circleFour = (CircleImageView) findViewById(R.id.info_window_cir_four);
        circleFive = (CircleImageView) findViewById(R.id.info_window_cir_five);
        circleSix = (CircleImageView) findViewById(R.id.info_window_cir_six);
        circleSeven = (CircleImageView) findViewById(R.id.info_window_cir_seven);
        circleEight = (CircleImageView) findViewById(R.id.info_window_cir_eight);
        circleNine = (CircleImageView) findViewById(R.id.info_window_cir_nine);
        circleTen = (CircleImageView) findViewById(R.id.info_window_cir_ten);
        circleEleven = (CircleImageView) findViewById(R.id.info_window_cir_eleven);
        circleTwelve = (CircleImageView) findViewById(R.id.info_window_cir_twleve);
        circleThirteen = (CircleImageView) findViewById(R.id.info_window_cir_thirteen);
        circleFourteen = (CircleImageView) findViewById(R.id.info_window_cir_fourteenth);
        errorLayout = (RelativeLayout) findViewById(R.id.dog_park_detil_find_error1);
        weekText = (TextView) findViewById(R.id.info_week);
        surroundText = (TextView) findViewById(R.id.info_surround);
    }

    /**
     * Clears the list before refilling it, so a repeated call still leaves exactly fourteen
     * entries instead of doubling them.
     */
    public void addCircles() {
        circles.clear();
        circles.add(circleOne);
        circles.add(circleTwo);
        circles.add(circleThree);
        circles.add(circleFour);
        circles.add(circleFive);
        circles.add(circleSix);
        circles.add(circleSeven);
        circles.add(circleEight);
        circles.add(circleNine);
        circles.add(circleTen);
        circles.add(circleEleven);
        circles.add(circleTwelve);
        circles.add(circleThirteen);
        circles.add(circleFourteen);
    }

    private void initEvents() {

    }

    private void initData() {

    }


    public void hideLines() {
        lineOne.setVisibility(GONE);
        lineTwo.setVisibility(GONE);
        lineThree.setVisibility(GONE);
        infoImage.setVisibility(GONE);
        // setPadding replaces all four paddings, so textLayout ends with zero left, top and right
        // padding and only the scaled 20 at the bottom.
        textLayout.setPadding(0, 0, 0, sizeHelper.scale(20));
    }

    public void showMineInfo() {
        bgLayout.setVisibility(VISIBLE);
        textLayout.setVisibility(VISIBLE);
        // Swaps bgLayout's background to info_window_mine and shows the triangle view. Nothing in
        // this class restores the earlier background.
        bgLayout.setBackgroundResource(R.drawable.info_window_mine);
        triangleView.setVisibility(VISIBLE);
    }

    public void setInfo(String fromDay, String toDay, String openTime, String closeTime, String surround) {
        // Joins the days with 到 and appends the times after two spaces. For example, "Mon", "Fri",
        // "09:00" and "18:00" give "Mon到Fri  09:00-18:00". A null argument appears as the text
        // "null".
        weekText.setText(fromDay + "到" + toDay + "  " + openTime + "-" + closeTime);
        weekText.setTextColor(getResources().getColor(R.color.line_color_grey));
        // surround is shown as passed, and both lines get the same grey colour.
        surroundText.setText(surround);
        surroundText.setTextColor(getResources().getColor(R.color.line_color_grey));
    }

    /**
     * i must be 0 to 13. Any other index makes circles.get throw IndexOutOfBoundsException before
     * anything reaches Glide.
     */
    public void loadAvatar(String url, int i) {
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .into(circles.get(i));
    }
}
