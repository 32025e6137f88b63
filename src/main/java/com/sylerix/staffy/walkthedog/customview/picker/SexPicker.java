/*
 * The constructor hands OptionPicker an empty array, and initOptions then assigns the two options
 * to the inherited options field.
 */
package com.sylerix.staffy.walkthedog.customview.picker;

import android.content.Context;

/**
 * Option picker for the owner's gender, 男 or 女; initOptions fills the options.
 */
public class SexPicker extends OptionPicker {

    public SexPicker(Context context) {
        super(context, new String[0]);
    }

    public void initOptions() {
        options = new String[]{"男", "女"};
    }
}
