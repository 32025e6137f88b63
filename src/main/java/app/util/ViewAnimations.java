package app.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class ViewAnimations {

	/**
	 * Scales a view when pressed and reset it back to its original scale after
	 * releasing the touch.
	 * 
	 * @param view
	 *            the view to animate
	 */
	public static void pulse(View view) {
		// Shrinks to 95% about its centre over 100 ms; without setFillAfter the view returns to
		// full size when it ends.
		ScaleAnimation animation = new ScaleAnimation(1, .95f, 1, .95f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		animation.setDuration(100);
		view.startAnimation(animation);
	}
	
	public static void slideInFromLeft(View view) {
		// Offsets are pixels, so the view starts 200 px left of its laid-out position. fillAfter
		// keeps the final frame, which is the normal position.
		TranslateAnimation animation = new TranslateAnimation(-200, 0, 0, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
	
	public static void slideInFromLeftFilled(View view) {
		
		TranslateAnimation animation = new TranslateAnimation(-200, 0, 0, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}


	/**
	 * A generic translation helper method for animating translatable view.
	 * The animation always lasts 500 ms.
	 * 
	 * @param view
	 * @param from
	 * @param to
	 * @param fromY
	 * @param toY
	 * @param durationMillis
	 *            not used, the duration is fixed
	 * @param startOffset
	 *            delay before the animation starts, ignored if not positive
	 * @param fillEnabled
	 *            whether the view keeps the final translation
	 */
	public static void translateView(View view, float from, float to, float fromY,float toY,
			int durationMillis, int startOffset, boolean fillEnabled) {
		TranslateAnimation animation = new TranslateAnimation(from, to, fromY,toY);
		// A zero or negative offset leaves the default of no delay.
		if (startOffset > 0) {
			animation.setStartOffset(startOffset);
		}

		if (fillEnabled) {
			animation.setFillAfter(true);
		}

		animation.setDuration(500);
		view.startAnimation(animation);
	}
}
