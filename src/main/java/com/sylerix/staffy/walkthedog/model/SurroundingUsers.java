/*
 * Wraps a list of SurroundingUser objects under the name surroundingUsers, with a plain getter and
 * setter.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.SurroundingUser;

import java.util.ArrayList;

public class SurroundingUsers {
    /**
     * This is null until set, and callers that change the returned list change this object's list.
     */
    ArrayList<SurroundingUser> surroundingUsers;

    public ArrayList<SurroundingUser> getSurroundingUsers() {
        return surroundingUsers;
    }

    public void setSurroundingUsers(ArrayList<SurroundingUser> surroundingUsers) {
        this.surroundingUsers = surroundingUsers;
    }
}
