/*
 * Draws a round three-dot button and, on tap, lays a dimmed full-screen overlay over the root view
 * holding one sub button per drawable, each animated out from this button's centre. The overlay
 * field doubles as the open flag: boom does nothing while it is set, and dismiss clears it at
 * once, plays the same animations in reverse, then removes the overlay after DURATION. startX,
 * startY and targets are worked out in boom and read again by dismiss, so each sub button flies
 * back to where it came from. The values stored by init feed onDraw, makeSubButton and
 * animateSubButton; before init, onDraw paints gray and taps do nothing.
 */
package com.sylerix.staffy.walkthedog.customview.boommeun;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.customview.boommeun.Types.BoomType;
import com.sylerix.staffy.walkthedog.customview.boommeun.Types.ButtonType;
import com.sylerix.staffy.walkthedog.customview.boommeun.Types.PlaceType;

/**
 * Round "more" button (three dots). Tapping it dims the screen and sends one sub button per
 * drawable flying out of it along an arch to a row across the middle of the screen, spinning and
 * growing as they go. Tapping a sub button closes the menu and reports its index; tapping the dimmed
 * background only closes it. init must run before the menu can open.
 */
public class BoomMenuButton extends FrameLayout {

    public interface OnSubButtonClickListener {
        void onClick(int buttonIndex);
    }

    /**
     * Milliseconds shared by the show and hide animations and by the delay before the overlay is
     * removed, so the overlay is detached only once the hide animation has run.
     */
    private static final int DURATION = 400;
    /**
     * Anti-aliased paint reused for the shadow, body and dots; its colour is set again before each
     * circle.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable[] drawables;
    private String[] titles;
    /**
     * Indexed [sub button][0 pressed, 1 normal]; makeSubButton reads colors and titles by sub
     * button index, so both need at least as many entries as drawables.
     */
    private int[][] colors;
    private ButtonType buttonType;
    private TimeInterpolator showMoveInterpolator, showScaleInterpolator, showRotateInterpolator;
    private TimeInterpolator hideMoveInterpolator, hideScaleInterpolator, hideRotateInterpolator;
    private int rotateDegree;
    private int shadowOffsetX, shadowOffsetY;
    /**
     * Non-null from boom until dismiss begins.
     */
    private FrameLayout overlay;
    private View[] subButtons;
    /**
     * Centre of this button in root view coordinates: where every flight starts when showing and
     * ends when hiding.
     */
    private float startX, startY;
    /**
     * targets[i] is {x, y}, the landing centre of sub button i in root coordinates, which the
     * full-size overlay shares.
     */
    private float[][] targets;
    private OnSubButtonClickListener onSubButtonClickListener;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; clearing the flag makes the circle and dots
        // paint.
        setWillNotDraw(false);
        // Also makes the button clickable, so its pressed state follows touches and
        // drawableStateChanged can repaint with the pressed colour.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boom();
            }
        });
    }

    /**
     * colors[i] holds the pressed colour at 0 and the normal colour at 1; the first pair also
     * colours this button. Null interpolators and a null rotateDegree (one full turn) take defaults.
     */
    public void init(Drawable[] drawables, String[] titles, int[][] colors, ButtonType buttonType,
                     BoomType boomType, PlaceType placeType,
                     TimeInterpolator showMoveInterpolator, TimeInterpolator showScaleInterpolator,
                     TimeInterpolator showRotateInterpolator, TimeInterpolator hideMoveInterpolator,
                     TimeInterpolator hideScaleInterpolator, TimeInterpolator hideRotateInterpolator,
                     Integer rotateDegree) {
        this.drawables = drawables;
        this.titles = titles;
        this.colors = colors;
        this.buttonType = buttonType;
        // Defaults: showing decelerates into place with an overshooting scale; hiding accelerates
        // back toward this button.
        this.showMoveInterpolator = showMoveInterpolator != null ? showMoveInterpolator : new DecelerateInterpolator();
        this.showScaleInterpolator = showScaleInterpolator != null ? showScaleInterpolator : new OvershootInterpolator();
        this.showRotateInterpolator = showRotateInterpolator != null ? showRotateInterpolator : new DecelerateInterpolator();
        this.hideMoveInterpolator = hideMoveInterpolator != null ? hideMoveInterpolator : new AccelerateInterpolator();
        this.hideScaleInterpolator = hideScaleInterpolator != null ? hideScaleInterpolator : new AccelerateInterpolator();
        this.hideRotateInterpolator = hideRotateInterpolator != null ? hideRotateInterpolator : new AccelerateInterpolator();
        // Shown buttons turn from this angle back to upright.
        this.rotateDegree = rotateDegree != null ? rotateDegree : 360;
        // Repaint so the button takes the normal colour of colors[0].
        invalidate();
    }

    public void setShadowOffset(int x, int y) {
        shadowOffsetX = x;
        shadowOffsetY = y;
        invalidate();
    }

    public void setOnSubButtonClickListener(OnSubButtonClickListener onSubButtonClickListener) {
        this.onSubButtonClickListener = onSubButtonClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Half the smaller side minus the larger shadow offset keeps the shifted shadow inside the
        // view. Example: 100x80 view, offset (4,6): radius = 40 - 6 = 34, and the shadow centred
        // at y 46 reaches exactly y 80.
        float radius = Math.min(cx, cy) - Math.max(Math.abs(shadowOffsetX), Math.abs(shadowOffsetY));
        paint.setColor(0x44000000);
        canvas.drawCircle(cx + shadowOffsetX, cy + shadowOffsetY, radius, paint);
        // Pressed state picks colors[0][0], otherwise colors[0][1].
        paint.setColor(colors == null ? Color.GRAY : colors[0][isPressed() ? 0 : 1]);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        // Three dots at -radius/2.5, 0 and +radius/2.5 across the centre; with radius 34 they sit
        // 13.6 px apart, each 4.25 px in radius.
        for (int i = -1; i <= 1; i++) {
            canvas.drawCircle(cx + i * radius / 2.5f, cy, radius / 8, paint);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A pressed-state change does not repaint on its own; invalidate makes onDraw pick the
        // other colour.
        invalidate();
    }

    private void boom() {
        // Does nothing before init has supplied drawables, or while a menu is already open.
        if (drawables == null || overlay != null) {
            return;
        }
        // The overlay goes on the root view so it covers the whole window, not only this button's
        // parent.
        ViewGroup root = (ViewGroup) getRootView();
        overlay = new FrameLayout(getContext());
        overlay.setBackgroundColor(0x88000000);
        overlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Added as the root's last child so it draws above everything, and before the sub buttons
        // because makeSubButton adds them to it.
        root.addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int[] location = new int[2];
        int[] rootLocation = new int[2];
        getLocationInWindow(location);
        root.getLocationInWindow(rootLocation);
        // Subtracting the root's window position turns this button's window position into root
        // coordinates; adding half the size gives its centre.
        startX = location[0] - rootLocation[0] + getWidth() / 2f;
        startY = location[1] - rootLocation[1] + getHeight() / 2f;

        int count = drawables.length;
        subButtons = new View[count];
        targets = new float[count][];
        for (int i = 0; i < count; i++) {
            subButtons[i] = makeSubButton(i);
            // Spreads count buttons evenly with count + 1 gaps across the width, at half height.
            // Example: width 1080, count 3 gives x = 270, 540, 810.
            targets[i] = new float[]{root.getWidth() * (i + 1f) / (count + 1), root.getHeight() / 2f};
            animateSubButton(i, true);
        }
    }

    /**
     * Closes the menu if it is open.
     */
    public void dismiss() {
        if (overlay == null) {
            return;
        }
        // overlay is cleared at once so a second dismiss, such as a tap on the overlay during the
        // hide animation, returns early.
        final FrameLayout closing = overlay;
        overlay = null;
        // Blocks clicks during the hide animation so no further dismiss runs and no other index is
        // reported.
        closing.setClickable(false);
        for (int i = 0; i < subButtons.length; i++) {
            subButtons[i].setClickable(false);
            animateSubButton(i, false);
        }
        // Detaching waits DURATION so the hide animation plays out on the overlay first.
        closing.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) closing.getParent()).removeView(closing);
            }
        }, DURATION);
    }

    /**
     * Builds a vertical item of a size x size icon over its title, adds it to the overlay and
     * returns it; the overlay must already exist.
     */
    private View makeSubButton(final int index) {
        // 64 dp in pixels.
        int size = Util.getInstance().dp2px(64);
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first matching state, so the pressed state must come before
        // the empty set, which matches everything.
        background.addState(new int[]{android.R.attr.state_pressed}, shape(colors[index][0]));
        background.addState(new int[]{}, shape(colors[index][1]));
        ImageView icon = new ImageView(getContext());
        icon.setBackground(background);
        icon.setImageDrawable(drawables[index]);
        icon.setPadding(size / 4, size / 4, size / 4, size / 4);
        // The icon takes its state from the item, so pressing anywhere on the item, title
        // included, shows the pressed colour.
        icon.setDuplicateParentStateEnabled(true);
        TextView title = new TextView(getContext());
        title.setText(titles[index]);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);

        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.addView(icon, new LinearLayout.LayoutParams(size, size));
        item.addView(title);
        // The item is 1.6 x size wide with the icon centred, so (0.8 size, size/2) is the icon's
        // centre; scaling and rotation turn around it and animateSubButton places it on the flight
        // path.
        item.setPivotX(size * 0.8f);
        item.setPivotY(size / 2f);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu starts closing before the index is reported.
                dismiss();
                if (onSubButtonClickListener != null) {
                    onSubButtonClickListener.onClick(index);
                }
            }
        });
        // The 1.6 x size width gives the title more room than the icon.
        overlay.addView(item, new LayoutParams((int) (size * 1.6f), LayoutParams.WRAP_CONTENT));
        return item;
    }

    private ShapeDrawable shape(int color) {
        // HAM gives square backgrounds; any other type gives circles.
        ShapeDrawable drawable = new ShapeDrawable(buttonType == ButtonType.HAM ? new RectShape() : new OvalShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * Moves the sub button between this button's centre and its place on an arch that rises a sixth
     * of the screen height, scaling it between a fifth and full size and turning it rotateDegree.
     */
    private void animateSubButton(int index, final boolean show) {
        final View item = subButtons[index];
        final float targetX = targets[index][0], targetY = targets[index][1];
        // Arch height is a sixth of the overlay's height.
        final float arch = ((View) item.getParent()).getHeight() / 6f;
        final TimeInterpolator move = show ? showMoveInterpolator : hideMoveInterpolator;
        final TimeInterpolator scale = show ? showScaleInterpolator : hideScaleInterpolator;
        final TimeInterpolator rotate = show ? showRotateInterpolator : hideRotateInterpolator;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = animation.getAnimatedFraction();
                // The same time fraction runs through three interpolators, so position, size and
                // turn can follow different curves.
                float m = move.getInterpolation(t), s = scale.getInterpolation(t), r = rotate.getInterpolation(t);
                // Hiding replays the show path backwards: 1 - interpolation starts at the target
                // and ends at this button.
                if (!show) {
                    m = 1 - m;
                    s = 1 - s;
                    r = 1 - r;
                }
                float x = startX + (targetX - startX) * m;
                // 4·m·(1 - m) is 0 at both ends and 1 at m = 0.5, so the path rises by the full
                // arch midway. Example: overlay 1800 px tall gives arch 300, so at mid-flight the
                // button is 300 px above the straight line.
                float y = startY + (targetY - startY) * m - arch * 4 * m * (1 - m);
                // The item is laid out at the overlay's top-left, so subtracting the pivot puts
                // the icon's centre at (x, y).
                item.setTranslationX(x - item.getPivotX());
                item.setTranslationY(y - item.getPivotY());
                // Scale runs from 0.2 at s = 0 to 1 at s = 1; an overshooting interpolator briefly
                // takes it past full size.
                item.setScaleX(0.2f + 0.8f * s);
                item.setScaleY(0.2f + 0.8f * s);
                // Rotation goes from rotateDegree at r = 0 to 0 at r = 1.
                item.setRotation(rotateDegree * (1 - r));
            }
        });
        animator.start();
    }
}
