package app.util;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public class ViewRemover {

	
	/**
	 * Remove a view after <code>delayMillis</code> using Handler.
	 * @param delayMillis
	 * @param parent
	 * @param view
	 */
	public static void removeViewDelayed(int delayMillis, final ViewGroup parent, final View view) {
		// new Handler() binds to the calling thread's Looper, so call this from a thread that has
		// one.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				parent.removeView(view);
			}
		}, delayMillis);

	}
}
