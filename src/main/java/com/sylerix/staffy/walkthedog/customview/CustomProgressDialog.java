/*
 * Sets the dialog's message at construction; only cancelling by an outside touch is turned off, so
 * back can still cancel it.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner shown while a request runs; a tap outside does not close it.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setMessage("加载中…");
        setCanceledOnTouchOutside(false);
    }
}
