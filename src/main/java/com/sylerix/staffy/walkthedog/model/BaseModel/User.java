/*
 * Holds a user's profile under the server's field names. avatar is the only field with a setter,
 * so a changed avatar can be stored on the existing object. UserWithDog extends this class with
 * money and dogs.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

public class User {
    private String id;
    private String mobile;
    private String nick;
    private String gender;
    private String avatar;
    private String updated_at;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNick() {
        return nick;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
