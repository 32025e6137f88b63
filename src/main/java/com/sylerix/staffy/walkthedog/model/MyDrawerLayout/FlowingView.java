/*
 * Fills the view in white, bounded on the right by a quadratic curve from the top-right to the
 * bottom-right corner. flow turns the drawer fraction into bend and redraws.
 */
package com.sylerix.staffy.walkthedog.model.MyDrawerLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * White background of the sliding menu. While the drawer moves, its right edge bends inward like
 * liquid dragged behind, most at half-way; it is straight when the drawer rests.
 */
public class FlowingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float bend;

    public FlowingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * fraction: 0 closed to 1 open.
     */
    public void flow(float fraction) {
        // The sine peaks at fraction 0.5: with width 300, bend is 0 at 0 or 1 and 50 half-way.
        bend = (float) Math.sin(Math.PI * fraction) * getWidth() / 6;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), height = getHeight();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        // Placing the control point at width − 2·bend puts the curve's midpoint exactly bend
        // pixels in. With width 300 at half-way, the middle of the edge sits at x 250.
        path.quadTo(width - 2 * bend, height / 2, width, height);
        path.lineTo(0, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
