/*
 * Pairs a walk_id with one dog, nested as a full Dog, and the analysis text for that dog on that
 * walk.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

/**
 * One dog's part in a walk, with the server's analysis text.
 */
public class WalkDog {
    private String walk_id;
    private String analysis;
    private Dog dog;

    public String getWalk_id() {
        return walk_id;
    }

    public String getAnalysis() {
        return analysis;
    }

    public Dog getDog() {
        return dog;
    }
}
