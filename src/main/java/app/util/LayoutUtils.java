/*
 * Builds layout params for a view that sits in a FrameLayout, LinearLayout or RelativeLayout, all
 * from one description: a size, a position code and four margins. Each public apply method creates
 * fresh params of the matching class and passes size and margins through applyCommonParams, which
 * runs non-negative sizes and every margin through the given ScreenScale. It then turns the
 * position code into gravity (frame and linear) or parent-alignment rules (relative) and sets the
 * params on the view. The position codes are the state shared by every method, so getGravity and
 * addRelativeRules must stay in step with them.
 */
package app.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutUtils {

	/**
	 * Both values are negative, and that is how applyCommonParams tells them apart from pixel
	 * sizes and leaves them unscaled.
	 */
	public static int matchParent = FrameLayout.LayoutParams.MATCH_PARENT;
	public static int wrapContent = FrameLayout.LayoutParams.WRAP_CONTENT;

	/**
	 * positionNone matches no branch in getGravity or addRelativeRules, so it keeps the default
	 * gravity and adds no rules; any other unlisted number behaves the same way.
	 */
	public static int positionNone = 0;
	public static int positionCenter = 1;
	public static int positionLeft = 2;
	public static int positionTop = 3;
	public static int positionRight = 4;
	public static int positionBottom = 5;
	public static int positionCenterVertical = 6;
	public static int positionCenterHorizontal = 7;
	public static int positionTopLeft = 8;
	public static int positionBottomLeft = 9;
	public static int positionLeftCenterVertical = 10;
	public static int positionLeftCenterHorizontal = 11;
	public static int positionTopRight = 12;
	public static int positionBottomRight = 13;
	public static int positionRightCenterVertical = 14;
	public static int positionRightCenterHorizontal = 15;
	public static int positionTopCenterVertical = 16;
	public static int positionTopCenterHorizontal = 17;
	public static int positionBottomCenterVertical = 18;
	public static int positionBottomCenterHorizontal = 19;
	
	// Sizes that aren't negative (match/wrap) and all margins are scaled to the screen.
	private static void applyCommonParams(final ViewGroup.MarginLayoutParams params, final ScreenScale scale,
			final int width, final int height, final int marginLeft,
			final int marginTop, final int marginRight, final int marginBottom) {

		// Example: a width of 100 is stored as scale.scale(100), while matchParent (-1) or
		// wrapContent (-2) is stored as is, so the parent still reads it as a size mode and not as
		// pixels.
		params.width = (width >= 0) ? scale.scale(width) : width;
		params.height = (height >= 0) ? scale.scale(height) : height;

		// Margins have no special negative values here, so every margin is scaled, including zero
		// and negative ones.
		params.leftMargin = scale.scale(marginLeft);
		params.topMargin = scale.scale(marginTop);
		params.rightMargin = scale.scale(marginRight);
		params.bottomMargin = scale.scale(marginBottom);
	}

	// Maps a position to a gravity; an unknown position keeps defaultGravity.
	private static int getGravity(final int position, final int defaultGravity) {
		// Each code is compared in turn and the first match returns; codes outside the listed ones
		// fall through to the default at the end.
		if (position == positionCenter) {
			return Gravity.CENTER;
		} else if (position == positionLeft) {
			return Gravity.LEFT;
		} else if (position == positionTop) {
			return Gravity.TOP;
		} else if (position == positionRight) {
			return Gravity.RIGHT;
		} else if (position == positionBottom) {
			return Gravity.BOTTOM;
		} else if (position == positionCenterVertical) {
			return Gravity.CENTER_VERTICAL;
		} else if (position == positionCenterHorizontal) {
			return Gravity.CENTER_HORIZONTAL;
		} else if (position == positionTopLeft) {
			// Combined positions OR two Gravity flags together so the parent applies both in one
			// value.
			return Gravity.TOP | Gravity.LEFT;
		} else if (position == positionBottomLeft) {
			return Gravity.BOTTOM | Gravity.LEFT;
		} else if (position == positionLeftCenterVertical) {
			return Gravity.LEFT | Gravity.CENTER_VERTICAL;
		} else if (position == positionLeftCenterHorizontal) {
			return Gravity.LEFT | Gravity.CENTER_HORIZONTAL;
		} else if (position == positionTopRight) {
			return Gravity.TOP | Gravity.RIGHT;
		} else if (position == positionBottomRight) {
			return Gravity.BOTTOM | Gravity.RIGHT;
		} else if (position == positionRightCenterVertical) {
			return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		} else if (position == positionRightCenterHorizontal) {
			return Gravity.RIGHT | Gravity.CENTER_HORIZONTAL;
		} else if (position == positionTopCenterVertical) {
			return Gravity.TOP | Gravity.CENTER_VERTICAL;
		} else if (position == positionTopCenterHorizontal) {
			return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		} else if (position == positionBottomCenterVertical) {
			return Gravity.BOTTOM | Gravity.CENTER_VERTICAL;
		} else if (position == positionBottomCenterHorizontal) {
			return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		}
		return defaultGravity;
	}

	// Maps a position to the matching RelativeLayout parent rules.
	private static void addRelativeRules(final RelativeLayout.LayoutParams params, final int position) {
		// Branches only add rules and never remove any, so the result relies on the params
		// starting with no rules, which the fresh params built in applyRelativeLayoutParams
		// provide.
		if (position == positionCenter) {
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else if (position == positionLeft) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else if (position == positionTop) {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else if (position == positionRight) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (position == positionBottom) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else if (position == positionCenterVertical) {
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		} else if (position == positionCenterHorizontal) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else if (position == positionTopLeft) {
			// Combined positions need two addRule calls, because each RelativeLayout rule names
			// only one alignment.
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else if (position == positionBottomLeft) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else if (position == positionLeftCenterVertical) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		} else if (position == positionLeftCenterHorizontal) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else if (position == positionTopRight) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else if (position == positionBottomRight) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else if (position == positionRightCenterVertical) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		} else if (position == positionRightCenterHorizontal) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else if (position == positionTopCenterVertical) {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		} else if (position == positionTopCenterHorizontal) {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else if (position == positionBottomCenterVertical) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		} else if (position == positionBottomCenterHorizontal) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
	}

	public static void applyFrameLayoutParams(View view, ScreenScale scale, int width, int height,
			int position, int marginLeft, int marginTop, int marginRight, int marginBottom) {
		// The 0x0 size is only a starting value; applyCommonParams overwrites width and height on
		// the next step.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
		applyCommonParams(params, scale, width, height, marginLeft, marginTop,
				marginRight, marginBottom);
		// Passing the params' own gravity as the default means positionNone or an unknown code
		// leaves the gravity these freshly built params started with.
		params.gravity = getGravity(position, params.gravity);
		// These params replace whatever the view had, and they are FrameLayout params, so call
		// this only for a view whose parent is a FrameLayout.
		view.setLayoutParams(params);
	}

	public static void applyLinearLayoutParams(View view, ScreenScale scale, int width, int height,
			int position, int marginLeft, int marginTop, int marginRight, int marginBottom) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
		applyCommonParams(params, scale, width, height, marginLeft, marginTop,
				marginRight, marginBottom);
		// In a LinearLayout this is the child's own layout gravity within its parent, resolved
		// exactly as in the frame case.
		params.gravity = getGravity(position, params.gravity);
		view.setLayoutParams(params);
	}

	public static void applyRelativeLayoutParams(View view, ScreenScale scale, int width,
			int height, int position, int marginLeft, int marginTop, int marginRight,
			int marginBottom) {
		// As with the other two builders, the 0x0 size is replaced by applyCommonParams straight
		// away.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
		applyCommonParams(params, scale, width, height, marginLeft, marginTop,
				marginRight, marginBottom);
		// Rules are added after size and margins, but the two steps write different fields, so
		// swapping them would not change the result.
		addRelativeRules(params, position);
		// The rules take effect only under a RelativeLayout parent, so pick this method when the
		// view's parent is one.
		view.setLayoutParams(params);
	}
	
}
