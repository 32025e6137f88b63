/*
 * Starts the camera and the crop screen for a result; the calling activity tells the two answers
 * apart in onActivityResult by request codes 1 and 3.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.sylerix.staffy.walkthedog.activity.CropActivity;

/**
 * 拍照和裁剪。结果回到调用的 Activity：拍照为请求码 1，裁剪为请求码 3。
 */
public class PhotoUtils {

    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_CROP = 3;

    /**
     * 用相机拍照，照片存到 uri
     */
    public static void takePhoto(Activity activity, Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to uri, and the result intent may
        // carry no data, so the photo should be read from uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * 打开 CropActivity 把 uri 的图片裁成正方形；size 为要求的边长（像素），CropActivity 不缩放
     */
    public static void cropPhoto(Activity activity, Uri uri, int size) {
        Intent intent = new Intent(activity, CropActivity.class);
        // The image travels as the intent's data URI.
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
