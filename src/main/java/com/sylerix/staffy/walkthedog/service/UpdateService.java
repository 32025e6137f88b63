/*
 * Downloads an APK from the intent's "download_url" into the image directory under the intent's
 * "title", shows progress in a single notification and starts the package installer when done.
 * onStartCommand resolves the target file and posts the first notification, then runs DownloadTask
 * on a new thread. DownloadTask reuses an existing file only if it carries this app's signatures;
 * otherwise it downloads through downloadFile and checks the signatures again. It reports success
 * or failure to the main-thread handler, which rewrites the notification and, on success, opens
 * the installer and stops the service.
 */
package com.sylerix.staffy.walkthedog.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.sylerix.staffy.walkthedog.activity.MainActivity;
import com.sylerix.walkthedog.R;

import app.util.ImageUrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 下载服务
 */

public class UpdateService extends Service {

    private static final int MSG_SUCCESS = 0;// 下载成功

    private static final int MSG_FAILURE = 1;// 下载失败

    private String apkTitle;// app名称
    private int progress = 0; // 记录进度条数量

    private String downloadUrl = ""; // 下载包路径
    /**
     * Both stay null when external storage is not mounted; DownloadTask then throws on them, and
     * its catch reports failure.
     */
    private File downloadDir = null; // 下载包保存路径
    private File apkFile = null; // 下载的APK文件

    private NotificationManager notificationManager = null;  //通知消息
    private Notification notification = null;
    private Intent mainIntent = null; // 当用户点击通知时跳转的Intent
    private PendingIntent pendingIntent = null;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //获取传值
        apkTitle = intent.getStringExtra("title");
        downloadUrl = intent.getStringExtra("download_url");
        // 看用户有没有插SDcard
        if (android.os.Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())) {
            downloadDir = new File(ImageUrlBuilder.getImageDir());
            // The file name is the title plus ".apk"; a null title gives "null.apk".
            apkFile = new File(downloadDir.getPath(), apkTitle + ".apk");  //apk文件下载至本地路径
        }

        // 创建通知
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);  //通知消息
        mainIntent = new Intent(this, MainActivity.class);   //当用户点击通知时跳转的Intent
        // Tapping the progress notification opens MainActivity, and the failure notification
        // reuses this same intent.
        pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
        notification = new Notification.Builder(this)
                .setAutoCancel(false)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("0%")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.notify_icon)
                .setWhen(System.currentTimeMillis()).build();
        // Every notification in this service uses id 0, so each notify replaces the previous one
        // instead of adding another.
        notificationManager.notify(0, notification);
        new Thread(new DownloadTask()).start();
        // Not restarted after being killed: a restart would bring a null intent with no download.
        return START_NOT_STICKY;
    }
    /**
     * Built with the main thread's looper because services are constructed on the main thread, so
     * handleMessage runs there and may update notifications and start activities.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                case MSG_SUCCESS:
                    //安装apk
                    Uri data = Uri.fromFile(apkFile);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(data,
                            "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 当下载完毕时,点击通知进行安装文件
                    pendingIntent = PendingIntent.getActivity(
                            UpdateService.this, 0, intent, 0);
                    notification = new Notification.Builder(UpdateService.this)
                            .setAutoCancel(false)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText("下载完成,点击安装")
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.mipmap.notify_icon)
                            .setWhen(System.currentTimeMillis()).build();
                    notificationManager.notify(0, notification);
                    // The installer opens at once; the notification's intent lets the user open it
                    // again later.
                    startActivity(intent);
                    stopSelf();// 停掉服务自身
                    break;
                case MSG_FAILURE:
                    // 下载失败
                    notification = new Notification.Builder(UpdateService.this)
                            .setAutoCancel(false)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText("下载失败")
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.mipmap.notify_icon)
                            .setWhen(System.currentTimeMillis()).build();
                    // Unlike the success case, failure does not call stopSelf.
                    notificationManager.notify(0, notification);
                    break;
                default:
                    stopSelf();// 停掉服务自身
                    break;
            }
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 下载APK任务
     */
    class DownloadTask implements Runnable {
        /**
         * One message is obtained when the task is built, and each path through run sends it
         * exactly once, since a Message cannot be sent twice; its what starts as success and only
         * the catch switches it to failure.
         */
        Message message = handler.obtainMessage();

        @Override
        public void run() {
            message.what = MSG_SUCCESS;
            try {
                // 创建下载目录
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                // A leftover file is kept only if it parses as an APK with exactly this app's
                // signing set; otherwise it is deleted and downloaded again.
                if (apkFile.exists() && !isSignedLikeThisApp(apkFile)) {
                    apkFile.delete();
                }
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                } else {
                    // 发送消息,通知主线程下载完毕
                    handler.sendMessage(message);
                    return;
                }
                // 调用方法下载
                long downloadSize = downloadFile(downloadUrl, apkFile);
                // If the body was empty, downloadFile returns 0: the empty file is deleted and
                // failure is reported.
                if (downloadSize > 0) {
                    // The newly downloaded file must also match this app's signatures, or it is
                    // deleted and failure is reported.
                    if (!isSignedLikeThisApp(apkFile)) {
                        apkFile.delete();
                        throw new Exception("fail!");
                    }
                    // 发送消息,通知主线程下载完毕
                    handler.sendMessage(message);
                } else {
                    apkFile.delete();
                    throw new Exception("fail!");
                }

            } catch (Exception e) {
                e.printStackTrace();
                message.what = MSG_FAILURE;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Compares the signatures as sets, so order and duplicates do not matter. An unreadable
     * archive or an empty signature list on either side gives false, and a NameNotFoundException
     * from the own-package lookup reaches DownloadTask's catch as a failure.
     */
    private boolean isSignedLikeThisApp(File file) throws PackageManager.NameNotFoundException {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        if (own.signatures == null || own.signatures.length == 0) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(archive.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
    }

    /**
     * 下载文件
     *
     * @param downloadUrl 下载路径
     * @param saveFile    路径
     * @throws Exception
     */
    public long downloadFile(String downloadUrl, File saveFile)
            throws Exception {
        int downloadCount = 0;
        long totalSize = 0;
        int updateTotalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            // A connect timeout of 10 s and a read timeout of 20 s; a timeout throws, and
            // DownloadTask reports failure.
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // The Content-Length value is the divisor for the progress percentage.
            updateTotalSize = httpConnection.getContentLength();
            // Only 404 is rejected here; other error statuses make getInputStream throw an
            // IOException.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();

            // With append set to false, the empty file from createNewFile or any earlier bytes are
            // overwritten.
            fos = new FileOutputStream(saveFile, false);
            byte buffer[] = new byte[4096];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;

                // 为了防止频繁的通知导致应用吃紧，百分比增加10才通知一次
                if ((downloadCount == 0)
                        || (int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount) {
                    // The first chunk always notifies; after that a notify needs percent minus 10
                    // to exceed downloadCount. For a 1000-byte file read in 50-byte chunks,
                    // updates appear at 5%, 25%, 35%, 45% and so on, and each one raises
                    // downloadCount by 10.
                    downloadCount += 10;
                    notification = new Notification.Builder(this)
                            .setAutoCancel(false)
                            .setContentTitle("正在下载")
                            .setContentText((int) (totalSize * 100
                                    / updateTotalSize) + "%")
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.mipmap.notify_icon)
                            .setWhen(System.currentTimeMillis()).build();
                    notificationManager.notify(0, notification);
                }
            }
        } finally {
            // Runs on both the normal and the exception path, disconnecting before the streams are
            // closed.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // Returns the number of bytes written; DownloadTask treats 0 as failure.
        return totalSize;
    }
}
