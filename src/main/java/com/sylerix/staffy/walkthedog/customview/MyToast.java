/*
 * Static helpers that build and show a short Toast in one call; showMessage only forwards to show.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the app's messages.
 */
public class MyToast {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }
}
