/*
 * There are no setters, so a changed token or user means a new Login object.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.User;

/**
 * The user who logged in and the token that later requests send.
 */
public class Login {
    private User user;
    private String token;

    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }
}
