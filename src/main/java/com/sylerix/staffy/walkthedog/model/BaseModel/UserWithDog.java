package com.sylerix.staffy.walkthedog.model.BaseModel;

import java.util.List;

/**
 * The user with their dogs; the first dog is the active one. money is a decimal string.
 */
public class UserWithDog {
    private String id;
    private String mobile;
    private String nick;
    private String gender;
    private String avatar;
    private String money;
    private String format_money;
    private String created_at;
    private String updated_at;
    private List<Dog> dogs;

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

    public String getMoney() {
        return money;
    }

    public String getFormat_money() {
        return format_money;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public List<Dog> getDogs() {
        return dogs;
    }
}
