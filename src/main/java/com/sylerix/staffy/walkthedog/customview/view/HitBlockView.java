/*
 * Runs a small block-breaking game on FunGameView's frame loop. resetGame puts the ball beside the
 * bar and clears hitCells, then each onDrawFrame paints the unhit grid cells, the bar and, while
 * state is 1 or 2, the ball. drawBall moves the ball and reverses it off new cells, the left
 * margin, the bar and the top and bottom edges. It sets state to 3 once every cell is hit or the
 * ball leaves on the right. drawGrid reads hitCells, so resetGame has to run before the first
 * frame.
 */
package com.sylerix.staffy.walkthedog.customview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;

import com.sylerix.walkthedog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹球
 */
public class HitBlockView extends FunGameView {
    private static final float BALL_RADIUS = 8f;
    static final float BALL_GAP = 1f;
    private static final int ROW_COUNT = 5, COLUMN_LIMIT = 3;
    private static final float CELL_WIDTH_RATIO = 0.03125f, CELL_HEIGHT_RATIO = 0.01806f, BAR_RATIO = 0.8F, GRID_MARGIN_RATIO = 0.08F;
    private static final int MAX_HITS = 6;
    private static final int DEFAULT_ANGLE = 30;
    private Paint blockPaint;
    private List<Point> hitCells;
    /**
     * columnCount equals ROW_COUNT, so the grid is 5 by 5 and a win takes 25 hit cells; ballSpeed
     * is the horizontal step per frame.
     */
    private int columnCount = ROW_COUNT, ballAngle, ballSpeed = 15;
    private float gridLeft, cellHeight, cellWidth, barX, ballX, ballY;
    private boolean movingLeft;

    public HitBlockView(Context context) {
        this(context, null);
    }

    public HitBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HitBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HitBlock);
        ta.recycle();
    }

    @Override
    protected void initSize() {
        blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blockPaint.setStyle(Paint.Style.FILL);
        // Sizes scale with viewWidth and viewHeight, so this needs them set; the bar is 1.6 cells
        // tall.
        cellHeight = CELL_WIDTH_RATIO * viewWidth;
        cellWidth = CELL_HEIGHT_RATIO * viewHeight;
        gridLeft = GRID_MARGIN_RATIO * viewHeight;
        barX = viewHeight * BAR_RATIO;
        barHeight = (int) (cellHeight * 1.6f);
    }

    @Override
    protected void onDrawFrame(Canvas canvas) {
        drawGrid(canvas);
        drawBar(canvas);
        if (state >= 1 && state <= 2) drawBall(canvas);
    }

    @Override
    protected void resetGame() {
        ballX = barX - BALL_RADIUS * 2;
        ballY = (int) (getHeight() * 0.5f);
        barTop = BALL_GAP;
        ballAngle = DEFAULT_ANGLE;
        movingLeft = true;
        if (hitCells == null) hitCells = new ArrayList<>();
        else hitCells.clear();
    }

    private void drawBar(Canvas canvas) {
        paint.setColor(barColor);
        canvas.drawRect(barX, barTop, barX + cellWidth, barTop + barHeight, paint);
    }

    private void drawBall(Canvas canvas) {
        paint.setColor(ballColor);
        // Right edge of the grid band plus one radius; only left of it can a cell be struck, and a
        // first strike turns the ball right.
        if (ballX <= gridLeft + cellWidth + columnCount * cellWidth + (columnCount - 1) * BALL_GAP + BALL_RADIUS) {
            if (markCell(ballX, ballY)) movingLeft = false;
        }
        if (ballX <= gridLeft + BALL_RADIUS) movingLeft = false;
        if (ballX + BALL_RADIUS >= barX && ballX - BALL_RADIUS < barX + cellWidth) {
            if (isOverBar(ballY)) {
                // With all cells gone the game ends here, before drawing or invalidate, so frames
                // stop.
                if (hitCells.size() == columnCount * ROW_COUNT) {
                    state = 3;
                    return;
                }
                movingLeft = true;
            }
        } else if (ballX > canvas.getWidth()) {
            state = 3;
        }

        // Angle only picks vertical direction: tan 30° and tan 210° are about 0.577, so at speed
        // 15 y decreases about 8.66 per frame (upward on screen), while tan 150° is about -0.577
        // and increases y by the same.
        if (ballY <= BALL_RADIUS + BALL_GAP) ballAngle = 150;
        else if (ballY >= getMeasuredHeight() - BALL_RADIUS - BALL_GAP) ballAngle = 210;
        if (movingLeft) ballX -= ballSpeed;
        else ballX += ballSpeed;
        ballY -= (float) Math.tan(Math.toRadians(ballAngle)) * ballSpeed;
        canvas.drawCircle(ballX, ballY, BALL_RADIUS, paint);
        invalidate();
    }

    private boolean isOverBar(float ballY) {
        float rel = ballY - barTop;
        return rel >= 0 && rel <= barHeight;
    }

    //返回true表示该单元格首次被点亮
    private boolean markCell(float posX, float posY) {
        // Example: gridLeft 40, posX 100, cellWidth 20 gives (100-40-8-15)/20 = 1.85, which
        // becomes column 1. Only an index exactly equal to the count is pulled back by one; a ball
        // further below the grid's last row hits no cell.
        int column = (int) ((posX - gridLeft - BALL_RADIUS - ballSpeed) / cellWidth), row = (int) (posY / cellHeight);
        if (column == columnCount) column--;
        if (row == ROW_COUNT) row--;
        if (row > ROW_COUNT) return false;
        Point point = new Point();
        point.set(column, row);
        // A point is added only when no equal one is listed, so hitCells holds each cell once and
        // its size counts distinct hits.
        boolean hit = false;
        for (Point p : hitCells) {
            if (p.equals(point.x, point.y)) {
                hit = true;
                break;
            }
        }
        if (!hit) hitCells.add(point);
        return !hit;
    }


    private void drawGrid(Canvas canvas) {
        // Row-major walk: with columnCount 5, index 7 is row 1, column 2; hit cells are skipped
        // and leave a gap.
        for (int i = 0; i < columnCount * ROW_COUNT; i++) {
            boolean hit = false;
            int row = i / columnCount;
            int column = i % columnCount;
            for (Point p : hitCells) {
                if (p.equals(column, row)) {
                    hit = true;
                    break;
                }
            }
            if (hit) continue;
            // Each channel keeps 1/(column+1) of its distance to 255: red 55 stays 55 in column 0,
            // becomes 155 in column 1 and 215 in column 4.
            int red = Color.red(gridColor), blue = Color.blue(gridColor), green = Color.green(gridColor);
            //颜色随列数渐变
            red = 255 - (255 - red) / (column + 1);
            green = 255 - (255 - green) / (column + 1);
            blue = 255 - (255 - blue) / (column + 1);
            blockPaint.setColor(Color.rgb(red, green, blue));
            float startX = gridLeft + column * (cellWidth + BALL_GAP);
            float startY = BALL_GAP + row * (cellHeight + BALL_GAP);
            canvas.drawRect(startX, startY, startX + cellWidth, startY + cellHeight, blockPaint);
        }
    }
}
