package app.util;

import android.animation.ObjectAnimator;
import android.view.View;

public class TranslationAnimator {
	
	/**
	 * Animates the translation of the view on the Y-axis.
	 * 
	 * @param view
	 *            the view to animate
	 * @param fromY
	 *            the translation to start from
	 * @param toY
	 *            the translation to end at
	 * @param duration
	 *            time duration of the animation in milliseconds
	 */
	public static void animateTranslationY(View view, float fromY, float toY, int duration) {
		// Animates the translationY property by name, so the view itself moves and keeps the toY
		// offset, in pixels, after the end.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", fromY,toY);
		animator.setDuration(duration);
		animator.start();
	}


}
