/*
 * Wraps a single Dog, read through getDog, for a payload that is one dog.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.Dog;

public class DogInfo {
    private Dog dog;

    public Dog getDog() {
        return dog;
    }
}
