/*
 * One generic class serves every reply, with T set to the expected payload type. Compare code as a
 * string, since it is not held as a number.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

/**
 * The envelope of every server reply: code "100" means success and data holds the payload;
 * any other code comes with a readable msg.
 */
public class Result<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
