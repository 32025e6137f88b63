/*
 * Holds the notice list; getNotices returns the list itself, not a copy.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.Notice;

import java.util.List;

public class Notices {
    private List<Notice> notices;

    public List<Notice> getNotices() {
        return notices;
    }
}
