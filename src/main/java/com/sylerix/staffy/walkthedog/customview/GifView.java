/*
 * Decodes a raw resource into a Movie and sizes the view to the movie's own size where the parent
 * allows. Each draw picks the frame for the time since the first draw, scales it to the view and
 * posts another frame, so playback loops for as long as the view keeps drawing.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF from res/raw in a loop, scaled to the view. A resource that does not decode shows
 * nothing.
 */
public class GifView extends View {
    private Movie movie;
    /**
     * 0 means not started; the first onDraw stamps it with the current time.
     */
    private long movieStart;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only into a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        // Reset so a newly set movie starts from its first frame.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A movie that reports no duration would make the modulo divide by zero, so one second is
        // used.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // Elapsed time wraps around the duration: 2500 ms elapsed on a 1000 ms GIF shows time 500.
        movie.setTime((int) ((now - movieStart) % duration));
        canvas.save();
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}
