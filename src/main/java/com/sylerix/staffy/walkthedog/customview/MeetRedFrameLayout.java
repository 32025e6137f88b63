/*
 * Keeps PlaceRedFrameLayout's construction and overrides setMeetHead to show a second round head.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.sylerix.walkthedog.R;

import app.util.ImageUrlBuilder;
import app.util.ScreenScale;

/**
 * The red packet for meeting another dog while walking: the place red packet's bag, opened the same
 * way, with the met dog's head shown beside the user's.
 */
public class MeetRedFrameLayout extends PlaceRedFrameLayout {
    /**
     * Kept because the override needs it to size the requested image.
     */
    private final ScreenScale sizeHelper;

    public MeetRedFrameLayout(Context context, ScreenScale helper, boolean mine) {
        super(context, helper, mine);
        this.sizeHelper = helper;
    }

    /**
     * headUrl is the met dog's avatar sign.
     */
    @Override
    public void setMeetHead(String headUrl) {
        CircleImageView othersHead = (CircleImageView) findViewById(R.id.meet_red_others);
        othersHead.setVisibility(VISIBLE);
        // The image is requested at 100 scaled units through ImageUrlBuilder and Glide loads it
        // into the round view.
        Glide.with(getContext()).load(ImageUrlBuilder.build(getContext(), headUrl, sizeHelper.scale(100))).into(othersHead);
    }
}
