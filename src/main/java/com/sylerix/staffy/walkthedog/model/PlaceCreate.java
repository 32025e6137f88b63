package com.sylerix.staffy.walkthedog.model;

/**
 * The reply to creating a place; the app reads nothing from it.
 */
public class PlaceCreate {
}
