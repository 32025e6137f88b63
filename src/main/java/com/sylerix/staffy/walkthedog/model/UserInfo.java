/*
 * Getter-only holder of one User, which getUser returns as is.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.User;

public class UserInfo {
    private User user;

    public User getUser() {
        return user;
    }
}
