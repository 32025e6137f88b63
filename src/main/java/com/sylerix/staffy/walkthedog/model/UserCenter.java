/*
 * Getter-only holder of one UserWithDog, which getUser returns as is.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.UserWithDog;

public class UserCenter {
    private UserWithDog user;

    public UserWithDog getUser() {
        return user;
    }
}
