/*
 * Downloads one file at a time on a background thread, then hands it to the package installer.
 * onStartCommand reads the URL, file name and notify flag, ignores the request while a download
 * runs, and starts the thread. download streams the body into a .part file, updates a progress
 * notification on each whole-percent change, and gives the file its final name only on success.
 * finish removes the notification and, on the main thread, shows a failure toast or calls install,
 * which uses a content URI from API 24 and a file URI before. downloadDir and install are
 * package-level statics that work without a running service.
 */
package cn.beldarix.baseframe.widget.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's background service. Started with EXTRA_URL it downloads that file (the new APK) to the
 * app's download folder, showing the progress in a notification when EXTRA_NOTIFY is set, and then
 * opens the installer on it. Started without a URL it only keeps running.
 */
public class MyService extends Service {

    /**
     * Extra keys read by onStartCommand; UpdateAppUtils2 fills them.
     */
    public static final String EXTRA_URL = "download_url";
    public static final String EXTRA_FILE_NAME = "download_file_name";
    public static final String EXTRA_NOTIFY = "download_notify";

    private static final String CHANNEL_ID = "app_update";
    /**
     * One id for the progress notification, so each update replaces it and finish can cancel it.
     */
    private static final int NOTIFY_ID = 10086;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on the calling thread before the worker starts and cleared by the worker; volatile so
     * the main thread sees the clear.
     */
    private volatile boolean isDownloading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as a request with no URL and only keeps the service running.
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (url != null && !url.isEmpty() && !isDownloading) {
            String name = intent.getStringExtra(EXTRA_FILE_NAME);
            if (name == null || name.isEmpty()) {
                name = "update.apk";
            }
            // Progress is shown unless the caller passes false.
            boolean notify = intent.getBooleanExtra(EXTRA_NOTIFY, true);
            startDownload(url, new File(downloadDir(this), name), notify);
        }
        // With START_NOT_STICKY the system does not restart a killed service, so an interrupted
        // download is not resumed.
        return START_NOT_STICKY;
    }

    /** Where downloads are kept: the app's own external files, or its internal files. */
    static File downloadDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder is used instead.
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    private void startDownload(final String url, final File file, final boolean notify) {
        isDownloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = download(url, file, notify);
                // Cleared before finish, so a request arriving after the transfer can start a new
                // download.
                isDownloading = false;
                finish(ok ? file : null, notify);
            }
        }, "MyService-download").start();
    }

    private boolean download(String url, File file, boolean notify) {
        // Bytes go to a sibling file so a partial download never carries the final name;
        // app_2.0.apk is written as app_2.0.apk.part.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            // Any status outside 2xx, such as 404 or 500, ends the attempt before a file is
            // created.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            // -1 when the server sends no length, which makes the progress indeterminate.
            long total = connection.getContentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: 2 500 000 of 10 000 000 bytes gives 25; the notification is redrawn
                    // only when this whole percent changes, not for every 8 KB buffer.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (notify && percent != lastPercent) {
                        lastPercent = percent;
                        showProgress(percent, total <= 0);
                    }
                }
            }
            // A file already holding the name is removed first; if that fails, the download counts
            // as failed.
            if (file.exists() && !file.delete()) {
                return false;
            }
            return part.renameTo(file);
        } catch (IOException | RuntimeException e) {
            // Any I/O or runtime error discards the partial file.
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private NotificationManager notificationManager() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; the channel is created once, at low importance so
        // progress updates make no sound.
        if (manager != null && Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }

    private void showProgress(int percent, boolean indeterminate) {
        NotificationManager manager = notificationManager();
        if (manager == null) {
            return;
        }
        // setOnlyAlertOnce lets only the first post alert, and ongoing keeps the user from swiping
        // the progress away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setContentText(indeterminate ? "" : percent + "%")
                .setProgress(100, percent, indeterminate)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        manager.notify(NOTIFY_ID, builder.build());
    }

    private void finish(final File file, boolean notify) {
        if (notify) {
            NotificationManager manager = notificationManager();
            if (manager != null) {
                manager.cancel(NOTIFY_ID);
            }
        }
        // finish runs on the download thread, so the toast and the installer intent are posted to
        // the main looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (file == null) {
                    Toast.makeText(getApplicationContext(), "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    install(MyService.this, file);
                }
            }
        });
    }

    /** Opens the system installer on apk (through the app's FileProvider, "<package>.fileprovider"). */
    static void install(Context context, File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                // From API 24 a file URI can't be shared with another app, so a content URI is
                // used and the installer is granted read access.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the context can be the service rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Toast.makeText(context.getApplicationContext(), "无法打开安装程序", Toast.LENGTH_SHORT).show();
        }
    }
}
