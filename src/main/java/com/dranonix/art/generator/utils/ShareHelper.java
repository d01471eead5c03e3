/*
 * Sends a single file to other apps through the system share chooser, started from the given
 * activity. shareFile can first copy the file to a uniquely named file in a cache directory. It
 * then wraps the path in a FileProvider content Uri on Android 7.0 and later, or a file Uri before
 * that, and starts an ACTION_SEND chooser with read permission granted on that Uri.
 */
package com.dranonix.art.generator.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dranonix.art.generator.App;
import com.prilaren.common.AppContext;

import java.io.File;

public class ShareHelper {
    final Activity activity;
    String chooserTitle = "Share";
    /**
     * Set by each shareFile call that reaches Uri creation, so it holds the most recent one.
     */
    Uri uri;

    /**
     * Reads the app's own label and package info; a NameNotFoundException is only printed, so
     * construction doesn't fail on it.
     */
    public ShareHelper(Activity activity) {
        this.activity = activity;
        try {
            String packageName = activity.getPackageName();
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            String label = info.applicationInfo.loadLabel(activity.getPackageManager()).toString();
            String.format("%1$s \nhttps://play.google.com/store/apps/details?id=%2$s", label, info.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null path returns silently. onDone runs after the chooser is started, and also when
     * sharing fails.
     */
    public void shareFile(String sharePath, boolean copyToSdcard, String mimeType, String shareText, String shareToast, Runnable onDone) {
        if (sharePath == null) {
            return;
        }

        try {
            if (!TextUtils.isEmpty(null)) {
                App.appContext.getPackageManager().getPackageInfo((String) null, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showText(shareToast);
            if (onDone != null) {
                onDone.run();
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String des;
            if (copyToSdcard) {
                // The copy goes to external cache when available, else internal cache; its name is
                // the current millis, an underscore, a random number from 0 to 999999 and the
                // suffix taken from sharePath, which makes clashes between quick successive shares
                // unlikely.
                if (App.appContext.getExternalCacheDir() == null) {
                    des = App.appContext.getCacheDir().getPath() + File.separator + System.currentTimeMillis() + "_" + (long) (Math.random() * 1000000.0D) + AppContext.getFileSuffix(sharePath);
                } else {
                    des = App.appContext.getExternalCacheDir().getPath() + File.separator + System.currentTimeMillis() + "_" + (long) (Math.random() * 1000000.0D) + AppContext.getFileSuffix(sharePath);
                }
                AppContext.copyFile(sharePath, des);
            } else {
                des = sharePath;
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mimeType);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus .fileprovider; it must match a
                // FileProvider the app declares that covers the directory of des, or getUriForFile
                // throws and the catch below runs onDone.
                uri = FileProvider.getUriForFile(AppContext.context, AppContext.context.getPackageName() + ".fileprovider", new File(des));
            } else {
                uri = Uri.fromFile(new File(des));
            }

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // setFlags replaces all flags, so the read grant must be added after it.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (!TextUtils.isEmpty(null)) {
                shareIntent.setPackage(null);
            }
            activity.startActivity(Intent.createChooser(shareIntent, chooserTitle));
            // Runs as soon as startActivity returns, before the user has picked a target.
            if (onDone != null) {
                onDone.run();
            }
        } catch (Exception exception) {
            // A failure in copying, building the Uri or starting the chooser is printed, and
            // onDone still runs so callers get their callback either way.
            exception.printStackTrace();
            if (onDone != null) {
                onDone.run();
            }
        }
    }
}
