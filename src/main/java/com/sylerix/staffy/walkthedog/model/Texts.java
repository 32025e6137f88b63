/*
 * Getter-only holder of a string list, returned as the list itself.
 */
package com.sylerix.staffy.walkthedog.model;

import java.util.ArrayList;

public class Texts {
    private ArrayList<String> texts;

    public ArrayList<String> getTexts() {
        return texts;
    }
}
