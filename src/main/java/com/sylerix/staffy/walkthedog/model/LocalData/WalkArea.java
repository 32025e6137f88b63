package com.sylerix.staffy.walkthedog.model.LocalData;

/**
 * The walk area MainActivity creates; it holds nothing yet.
 */
public class WalkArea {
}
