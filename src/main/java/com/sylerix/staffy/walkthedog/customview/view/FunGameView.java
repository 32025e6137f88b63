/*
 * Gives subclasses the view size, a shared paint, colours, the bar position and the state value,
 * and handles touch and the overlay text. onSizeChanged stores the size, then calls initSize and
 * resetGame in that order. onDraw lets the subclass draw its frame, then lays the start or
 * game-over prompt over it for states 0 and 3. Touches change state or barTop and request a
 * redraw.
 */
package com.sylerix.staffy.walkthedog.customview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the small paddle games. A tap starts a game (resetGame, then state 1); dragging moves the
 * bar up and down. Subclasses size their parts in initSize, draw a frame in onDrawFrame and set
 * state to 3 when the game is over; a tap then starts a new one.
 */
public abstract class FunGameView extends View {
    /** 0 before the first game, 1 and 2 while playing, 3 when the game is over. */
    protected int state;
    protected int viewWidth, viewHeight;
    protected int barHeight;
    protected float barTop;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int barColor = Color.parseColor("#7ed321");
    protected int ballColor = Color.parseColor("#ff8a00");
    protected int gridColor = Color.parseColor("#4a90e2");
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FunGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    protected abstract void initSize();

    protected abstract void onDrawFrame(Canvas canvas);

    protected abstract void resetGame();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // initSize runs first so that resetGame can place parts using the sizes just computed.
        initSize();
        resetGame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onDrawFrame(canvas);
        if (state == 0) {
            canvas.drawText("点击开始游戏", viewWidth / 2f, viewHeight / 2f, textPaint);
        } else if (state == 3) {
            canvas.drawText("游戏结束，点击重来", viewWidth / 2f, viewHeight / 2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down event during play, in state 1 or 2, starts nothing; it only begins a
                // drag.
                if (state == 0 || state == 3) {
                    resetGame();
                    state = 1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Centres the bar on the finger, clamped inside the view: with height 600 and bar
                // 100, a finger at y 20 gives 0 and one at 590 gives 500.
                barTop = Math.max(0, Math.min(viewHeight - barHeight, event.getY() - barHeight / 2f));
                break;
        }
        invalidate();
        return true;
    }
}
