/*
 * Paints an oval background and pads the frame equally on every side, so the oval shows as a ring
 * around a centred round head 100 scaled units wide. The ring's Paint is kept so setRingColor can
 * recolour it later, which subclasses use.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.sylerix.walkthedog.R;

import app.util.ScreenScale;

/**
 * Map marker of the user's dog: its round head in a green ring. It shows the default dog head until
 * setmCirHead gives the loaded one.
 */
public class MyLocationMarkerView extends FrameLayout {
    private final CircleImageView mCirHead;
    /**
     * The oval fills the view's bounds; a square head with equal padding makes those bounds
     * square, so the oval is a circle.
     */
    private final ShapeDrawable ring = new ShapeDrawable(new OvalShape());

    public MyLocationMarkerView(Context context, ScreenScale screenScale) {
        super(context);
        ring.getPaint().setColor(Color.parseColor("#7ed321"));
        setBackground(ring);
        // The padding is the ring's visible width.
        int ringWidth = screenScale.scale(8);
        setPadding(ringWidth, ringWidth, ringWidth, ringWidth);
        mCirHead = new CircleImageView(context);
        mCirHead.setImageResource(R.mipmap.dog_default_avatar);
        addView(mCirHead, new LayoutParams(screenScale.scale(100), screenScale.scale(100), Gravity.CENTER));
    }

    public void setmCirHead(Bitmap head) {
        mCirHead.setImageBitmap(head);
    }

    /**
     * Protected so subclasses pick the colour; invalidate redraws the background with it.
     */
    protected void setRingColor(int color) {
        ring.getPaint().setColor(color);
        invalidate();
    }
}
