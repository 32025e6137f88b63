/*
 * Reply holder for one place. getPlace returns a PlaceEntity, which extends Place with the users
 * list, so callers get the base place fields and the users from one object.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.Place;
import com.sylerix.staffy.walkthedog.model.BaseModel.SurroundingUser;

import java.util.List;

public class PlaceDetail {
    private PlaceEntity place;

    public PlaceEntity getPlace() {
        return place;
    }

    /**
     * The place with the users walking inside it now.
     */
    public static class PlaceEntity extends Place {
        private List<SurroundingUser> users;

        public List<SurroundingUser> getUsers() {
            return users;
        }
    }
}
