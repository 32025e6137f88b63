/*
 * Draws concentric rings in main_font_green at the view centre, each growing and fading over time.
 * onDraw both paints the rings and advances their state, then calls invalidate to schedule the
 * next frame. start and stop only toggle whether rings grow and spawn.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sylerix.walkthedog.R;

import java.util.ArrayList;
import java.util.List;

public class SeismicWaveView extends View {

    private Paint paint;
    private int maxRadius = 255;
    private boolean running = false;
    /**
     * Parallel lists holding one ring per index, oldest first, with numbers kept as strings. Both
     * start with one ring at alpha 255 and radius 0.
     */
    private List<String> alphas = new ArrayList<>();
    private List<String> radii = new ArrayList<>();

    public SeismicWaveView(Context context) {
        super(context);

        initPaint();
    }

    public SeismicWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public SeismicWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.main_font_green));
        alphas.add("255");
        radii.add("0");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setBackgroundColor(Color.TRANSPARENT);
        for (int i = 0; i < alphas.size(); i ++) {
            int alpha = Integer.parseInt(alphas.get(i));
            int radius = Integer.parseInt(radii.get(i));
            paint.setAlpha(alpha);
            canvas.drawCircle(getWidth()/ 2, getHeight()/ 2, radius, paint);
            // While running, each ring grows by 1 px and fades by 1 per frame. It stops when alpha
            // hits 0 or radius reaches 255; since both start 255 apart, these happen on the same
            // frame.
            if (running && alpha > 0 && radius < maxRadius) {
                alphas.set(i, "" + --alpha);
                radii.set(i, "" + ++radius);
            }
        }
        // A new ring starts each time the newest ring reaches 255/5 = 51 px, i.e. every 51 frames.
        // When that makes 5 rings, the oldest is dropped at radius 204, so at most 4 remain after
        // each frame.
        if (running && Integer.parseInt(radii.get(radii.size() - 1)) == maxRadius / 5) {
            alphas.add("255");
            radii.add("0");
        }
        if (running && radii.size() == 5) {
            radii.remove(0);
            alphas.remove(0);
        }

        // Frames keep coming even while stopped; the rings are then simply redrawn unchanged.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isStarting() {
        return running;
    }
}
