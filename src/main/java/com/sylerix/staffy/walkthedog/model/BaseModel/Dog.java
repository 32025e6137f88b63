/*
 * Holds a dog's data under the field names the server uses, with getters but no setters. dog_breed
 * nests a whole DogBreed object beside the plain dog_breed_fci string, and every other field,
 * totals included, is a string.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

/**
 * A dog as the server sends it. Gender is a code ("M", "F", "N"); born_at starts with
 * "yyyy-MM-dd"; the format_* fields are display texts made by the server.
 */
public class Dog {
    private String id;
    private String nick;
    private String gender;
    private String avatar;
    private String dog_breed_fci;
    private String born_at;
    /**
     * These are the raw totals as strings: parse them before any arithmetic, and show the format_*
     * texts rather than formatting these.
     */
    private String total_mileage;
    private String total_duration;
    private DogBreed dog_breed;
    private String format_born_at;
    private String format_total_mileage;
    private String format_total_duration;

    public String getId() {
        return id;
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

    public String getDog_breed_fci() {
        return dog_breed_fci;
    }

    public String getBorn_at() {
        return born_at;
    }

    public String getTotal_mileage() {
        return total_mileage;
    }

    public String getTotal_duration() {
        return total_duration;
    }

    public DogBreed getDog_breed() {
        return dog_breed;
    }

    public String getFormat_born_at() {
        return format_born_at;
    }

    public String getFormat_total_mileage() {
        return format_total_mileage;
    }

    public String getFormat_total_duration() {
        return format_total_duration;
    }
}
