/*
 * Getter-only holder of one Red; the Red may exist even when none was given, so callers test its
 * id.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.Red;

/**
 * The red given for sharing a walk; its id is null when there is none.
 */
public class ShareRed {
    private Red red;

    public Red getRed() {
        return red;
    }
}
