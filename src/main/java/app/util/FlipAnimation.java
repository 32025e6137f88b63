package app.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips a view about the X axis around (centerX, centerY) and pushes it away from the camera
 * mid-flip; it lasts DurationMillis (800 ms).
 */
public class FlipAnimation extends Animation {
	
	private Camera camera;

	private final float centerX;
	private final float centerY;

	public static final float depth = 310.f;

	private final boolean reverse;

    public static final boolean flagA = false;
    public static final boolean flagB = false;
    public static final boolean flagC = true;
    
	private FlipListener flipListener;

	public FlipAnimation(float centerX, float centerY, boolean reverse) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
        setDuration(DurationMillis);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		
		// The Camera is created here, not in the constructor, so applyTransformation relies on
		// initialize having run first.
		camera = new Camera();
	}

	public void setFlipListener(FlipListener listener) {
		this.flipListener = listener;
	}

	public static final long DurationMillis = 800;
	
	@Override
	protected void applyTransformation(float ratio, Transformation t) {
		
		if (flipListener != null)
			flipListener.onFlipProgress(ratio);

		// A normal flip turns from 0 to 180 degrees, a reversed one from 360 back to 180.
		float angleX0 = reverse ? 360.0f : 0.0f;
		float angleX1 = 180.0f;

		// E.g. at ratio 0.25 a normal flip is at 45 degrees and a reversed one at 315.
		float angle = angleX0 + (angleX1 - angleX0) * ratio;

		boolean first = (ratio > 0.5f);

		/* The view is pushed farthest away from the camera halfway through the flip. */
		float offsetZ =  (float) (depth * (0.5f - Math.abs(0.5f - ratio)));

		
		Matrix matrix = t.getMatrix();

		// save/restore undo this frame's translate and rotate, so they don't build up across
		// frames.
		camera.save();
		// With depth 310, offsetZ is 0 at ratios 0 and 1, 77.5 at 0.25 and 155 at 0.5.
		camera.translate(0, 0 ,offsetZ);
		camera.rotateX(angle);
		camera.getMatrix(matrix);
		camera.restore();
		
		// Moves the center to the origin before the rotation and back after it, so the flip turns
		// about (centerX, centerY) rather than the top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
	
	/**
	 * A listener indicates the flip progress and it's used to animate other
	 * properties of the view during flips.
	 * 
	 */
	public interface FlipListener {
		/**
		 * Notifies that the flip has been progressed.
		 * 
		 * @param interpolatedTime
		 *            the flip progress ranged from 0 to 1.0
		 */
		void onFlipProgress(float interpolatedTime);
	}
	
}
