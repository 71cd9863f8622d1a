/*
 * Collects update settings through chained setters and acts on them in update. update returns
 * silently for a missing or finishing activity, an empty apkPath, or a version that is not newer;
 * otherwise it shows a dialog whose positive button calls download. download opens apkPath in a
 * browser or starts MyService with the URL, a file name built from the package and server version,
 * and the notification flag. The string setters turn null into an empty string, so later checks
 * only test isEmpty.
 */
package cn.beldarix.baseframe.widget.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

/**
 * Offers an app update. update() compares the server's version with the installed one (by version
 * code with checkBy(CHECK_BY_VERSION_CODE), by version name with CHECK_BY_VERSION_NAME) and, when
 * the server's is newer, asks the user; the APK at apkPath is then downloaded by MyService and
 * installed (DOWNLOAD_BY_APP), or opened in the browser (DOWNLOAD_BY_BROWSER). A forced update
 * can't be put off.
 */
public class UpdateAppUtils2 {

    /**
     * Only equality is tested: an unknown checkBy value is treated as version code and an unknown
     * downloadBy value as app download.
     */
    public static final int CHECK_BY_VERSION_NAME = 1001;
    public static final int CHECK_BY_VERSION_CODE = 1002;
    public static final int DOWNLOAD_BY_APP = 1003;
    public static final int DOWNLOAD_BY_BROWSER = 1004;

    private final Activity activity;
    private int checkBy = CHECK_BY_VERSION_CODE;
    private int downloadBy = DOWNLOAD_BY_APP;
    private int serverVersionCode = 0;
    private String serverVersionName = "";
    private String apkPath = "";
    private String updateInfo = "";
    private boolean showNotification = true;
    private boolean isForce = false;

    private UpdateAppUtils2(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils2 from(Activity activity) {
        return new UpdateAppUtils2(activity);
    }

    public UpdateAppUtils2 checkBy(int checkBy) {
        this.checkBy = checkBy;
        return this;
    }

    public UpdateAppUtils2 downloadBy(int downloadBy) {
        this.downloadBy = downloadBy;
        return this;
    }

    public UpdateAppUtils2 serverVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
        return this;
    }

    public UpdateAppUtils2 serverVersionName(String serverVersionName) {
        this.serverVersionName = serverVersionName == null ? "" : serverVersionName;
        return this;
    }

    public UpdateAppUtils2 apkPath(String apkPath) {
        this.apkPath = apkPath == null ? "" : apkPath;
        return this;
    }

    public UpdateAppUtils2 updateInfo(String updateInfo) {
        this.updateInfo = updateInfo == null ? "" : updateInfo;
        return this;
    }

    public UpdateAppUtils2 showNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateAppUtils2 isForce(boolean isForce) {
        this.isForce = isForce;
        return this;
    }

    public void update() {
        if (activity == null || activity.isFinishing() || apkPath.isEmpty() || !isNewer()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本" + (serverVersionName.isEmpty() ? "" : " " + serverVersionName))
                .setMessage(updateInfo)
                .setCancelable(!isForce)
                .setPositiveButton("立即更新", null);
        if (!isForce) {
            builder.setNegativeButton("以后再说", null);
        }
        final AlertDialog dialog = builder.create();
        // For a forced update neither back nor an outside tap closes the dialog, and it has no
        // negative button.
        dialog.setCanceledOnTouchOutside(!isForce);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // getButton returns the button only once the dialog is shown, hence the lookup
                // inside onShow.
                final Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        download();
                        if (isForce) {
                            // A forced update keeps the dialog up while the download runs; the button stays usable to retry.
                            confirm.setText("重新下载");
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    private boolean isNewer() {
        PackageInfo info;
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Example: server "2.0.1" against installed "2.0" compares 2,0,1 with 2,0,0 and is newer.
        if (checkBy == CHECK_BY_VERSION_NAME) {
            return compareVersionName(serverVersionName, info.versionName) > 0;
        }
        // The default check: a plain integer comparison of version codes.
        return serverVersionCode > info.versionCode;
    }

    /** Compares dotted version names number by number ("1.10" is newer than "1.9"). */
    private static int compareVersionName(String a, String b) {
        // A null name reads as "", which splits into one empty part worth 0.
        String[] left = (a == null ? "" : a).split("\\.");
        String[] right = (b == null ? "" : b).split("\\.");
        // Missing parts count as 0, so "1.0" and "1" compare equal.
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? parse(left[i]) : 0;
            int r = i < right.length ? parse(right[i]) : 0;
            if (l != r) {
                return l > r ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        // Non-digits are stripped, so "2-beta" reads as 2 and "rc" as 0; digits too long for an
        // int also give 0.
        String digits = part.replaceAll("[^0-9]", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void download() {
        if (downloadBy == DOWNLOAD_BY_BROWSER) {
            try {
                // apkPath is handed as a URI to whatever app handles ACTION_VIEW for it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)));
            } catch (RuntimeException ignored) {
                // no browser: nothing to open
            }
            return;
        }
        Intent intent = new Intent(activity, MyService.class);
        intent.putExtra(MyService.EXTRA_URL, apkPath);
        // Example: package a.b with server name 2.1 gives a_b-style name a.b_2.1.apk; with no name
        // the code is used, as in a.b_21.apk.
        intent.putExtra(MyService.EXTRA_FILE_NAME, activity.getPackageName() + "_"
                + (serverVersionName.isEmpty() ? String.valueOf(serverVersionCode) : serverVersionName) + ".apk");
        intent.putExtra(MyService.EXTRA_NOTIFY, showNotification);
        // MyService ignores this while its download is running, so repeated taps on the forced
        // dialog's button don't start a second download alongside the first.
        activity.startService(intent);
    }
}
