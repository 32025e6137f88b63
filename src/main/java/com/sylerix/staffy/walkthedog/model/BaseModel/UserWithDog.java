/*
 * Adds money, its formatted text, the creation time and the dog list to User's fields.
 * getDogs().get(0) is the active dog, so check that the list is not empty first.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

import java.util.List;

/**
 * The user with their dogs; the first dog is the active one. money is a decimal string.
 */
public class UserWithDog extends User {
    private String money;
    private String format_money;
    private String created_at;
    private List<Dog> dogs;

    public String getMoney() {
        return money;
    }

    public String getFormat_money() {
        return format_money;
    }

    public String getCreated_at() {
        return created_at;
    }

    public List<Dog> getDogs() {
        return dogs;
    }
}
