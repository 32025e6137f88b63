/*
 * Holds an unread notice count as a String, with a getter and setter.
 */
package com.sylerix.staffy.walkthedog.model;

public class NoticeUnReadCount {
    public String getCount() {
        return count;
    }

    public void setCount(String count) {

        this.count = count;
    }

    String count;
}
