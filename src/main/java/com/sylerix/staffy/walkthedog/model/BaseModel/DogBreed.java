/*
 * Describes one breed with five string fields, each with a getter and a setter, so a breed can be
 * filled or changed as well as read. DogBreeds groups these objects by first letter, and each Dog
 * nests one.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

public class DogBreed {
    private String fci;
    private String name;
    private String other_name;
    private String first_letter;
    private String avatar;

    public String getFci() {
        return fci;
    }

    public void setFci(String fci) {
        this.fci = fci;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOther_name() {
        return other_name;
    }

    public void setOther_name(String other_name) {
        this.other_name = other_name;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public void setFirst_letter(String first_letter) {
        this.first_letter = first_letter;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
