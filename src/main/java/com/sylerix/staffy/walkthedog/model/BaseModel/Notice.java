/*
 * read_at is the only field with a setter, so code holding a Notice can mark it read by giving
 * read_at a value that does not start with '0'.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

/**
 * read_at starts with '0' while the notice is unread.
 */
public class Notice {
    private String id;
    private String content;
    private String format_created_at;
    private String read_at;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getFormat_created_at() {
        return format_created_at;
    }

    public String getRead_at() {
        return read_at;
    }

    public void setRead_at(String read_at) {
        this.read_at = read_at;
    }
}
