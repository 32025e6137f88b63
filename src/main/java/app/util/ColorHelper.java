/*
 * Returns a random opaque colour, drawing red, green and blue each from 0 to 255 with one shared
 * Random.
 */
package app.util;

import android.graphics.Color;

import java.util.Random;

/**
 * 随机颜色
 */
public class ColorHelper {

    private static final Random random = new Random();

    public static int getColor() {
        return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }
}
