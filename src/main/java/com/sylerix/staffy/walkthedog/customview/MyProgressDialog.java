/*
 * Sets the waiting message on construction; unlike CustomProgressDialog, an outside tap cancels
 * it.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner shown while map data loads; back or a tap outside closes it.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
        setMessage("请稍候…");
        setCanceledOnTouchOutside(true);
    }
}
