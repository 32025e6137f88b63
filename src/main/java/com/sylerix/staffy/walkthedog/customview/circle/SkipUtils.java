/*
 * Starts activities in two ways: startWithReveal first stores the given factory in a static field
 * that the new screen reads through getRevealFactory, while startWithFade only sets enter and exit
 * animations.
 */
package com.sylerix.staffy.walkthedog.customview.circle;

import android.app.Activity;
import android.content.Intent;

import com.sylerix.walkthedog.R;

public class SkipUtils {
    /**
     * One static slot shared by all launches; each startWithReveal replaces it, and it is not
     * cleared after being read.
     */
    public static RevealFactory revealFactory;

    public static void startWithReveal(Activity from,
                                       Class<?> next, RevealFactory factory) {
        revealFactory = factory;
        from.startActivity(new Intent(from, next));
        from.overridePendingTransition(R.anim.keep, R.anim.keep);
    }

    public static void startWithFade(Activity from, Class<?> next) {
        from.startActivity(new Intent(from, next));
        from.overridePendingTransition(R.anim.alpha_in, R.anim.keep);
    }

    public static RevealFactory getRevealFactory() {
        // Makes a default factory when none was stored, so callers never get null.
        if (revealFactory == null) {
            revealFactory = new RevealFactory();
        }
        return revealFactory;
    }
}
