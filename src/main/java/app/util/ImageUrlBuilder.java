/*
 * Image handling for avatars and photos: building image URLs from server signs, locating the app's
 * picture folder, and decoding, rotating, scaling and saving bitmaps. It also resolves a URI to a
 * file path and uploads a file. rotateBitmap and scaleBitmap return new bitmaps, except that with
 * rotation 0 or scale 1 Bitmap.createBitmap can return the source itself.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.sylerix.staffy.walkthedog.model.ImageUpload;

import app.api.ApiFactory;
import app.api.ApiManager;
import app.api.ResultSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 图片地址、图片文件夹和图片文件的读写、上传。
 */
public class ImageUrlBuilder {

    /**
     * 服务器返回的是图片标识（sign），地址由 IMAGE_URL_TEMPLATE 拼出，rule 为需要的宽度（像素）。
     */
    public static String build(Context context, String sign, int size) {
        // Replaces the placeholders #sign and #rule in the template: size 200 puts 200 where #rule
        // was.
        return ApiFactory.IMAGE_URL_TEMPLATE.replace("#sign", sign).replace("#rule", String.valueOf(size));
    }

    /**
     * 应用在外部存储上的图片文件夹，以 "/" 结尾
     */
    public static String getImageDir() {
        // Only builds the path; the folder is created when saveBitmap first writes into it.
        return Environment.getExternalStorageDirectory().getPath() + "/walkthedog/";
    }

    public static File getPhotoDir() {
        return new File(getImageDir());
    }

    /**
     * 保存图片，文件名以 .png 结尾存 PNG，否则存 JPEG
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        // The result of mkdirs is not checked, and the catch below only prints errors, so callers
        // cannot tell whether the file was written.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 only affects JPEG; PNG is lossless and ignores it.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap decodeBitmap(String path) {
        // Returns null when the file is missing or is not an image.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeBitmap(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // decodeStream gives null for data that is not an image, and an open failure returns
            // null from the catch.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 图片的文件路径：file 地址直接取路径，content 地址查媒体库
     */
    public static String getPath(Context context, Uri uri) {
        // This is the result for file URIs, and also the fallback when the media store query gives
        // nothing.
        String path = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            // The DATA column holds the file path for media store images; a provider without it
            // leaves the fallback in place.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return path;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the resampled pixels; a 90 degree turn swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // A scale of 0.5 turns 400×300 into 200×150.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 上传图片（PNG），结果在主线程交给 subscriber
     */
    public static Subscription uploadImage(File file, ResultSubscriber<ImageUpload> subscriber) {
        // The body is declared as PNG whatever the file holds.
        RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
        // Network work runs on the io scheduler and the subscriber is called on the main thread.
        // Unsubscribing the returned Subscription stops the callbacks, for example when the screen
        // closes.
        return ApiManager.getInstance().uploadImage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
