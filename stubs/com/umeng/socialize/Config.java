// Stand-in for the UMeng share SDK (not served): the dialog the app hands in before a share or sign-in.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
}
