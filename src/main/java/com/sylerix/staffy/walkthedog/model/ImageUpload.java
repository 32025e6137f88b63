/*
 * getImage().getSign() gives the sign; image is a nested ImageEntity with that one field.
 */
package com.sylerix.staffy.walkthedog.model;

/**
 * The reply to an upload: the sign under which the server keeps the image.
 */
public class ImageUpload {
    private ImageEntity image;

    public ImageEntity getImage() {
        return image;
    }

    public static class ImageEntity {
        private String sign;

        public String getSign() {
            return sign;
        }
    }
}
