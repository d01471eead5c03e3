/*
 * A two-button prompt around a package-visible static download routine. The download callback
 * unzips the pack on whatever thread the helper reports from and deletes the temporary zip. It
 * then moves to the main thread to run onReady or show a network-error toast. Cancel has no action
 * beyond closing the dialog.
 */
package com.dranonix.art.generator.dialog;

import android.app.Activity;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.http.ParamEncoder;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadStatus;
import com.prilaren.asset.AssetHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Asks to download a resource pack; on Download, fetches "respack/<pack>.zip" from the CDN, unpacks
 * it into the packs folder (AssetHelper) and then runs onReady on the main thread.
 */
public class DownloadPromptDialog extends TwoButtonDialog {

    public DownloadPromptDialog(Activity activity, String packName, String message, Runnable onReady) {
        super(activity, message, activity.getString(R.string.label_cancel), activity.getString(R.string.media_download));
        setListener(new TwoButtonListener() {
            @Override
            public void onFirstClick() {
            }

            @Override
            public void onSecondClick() {
                download(activity, packName, onReady);
            }
        });
    }

    static void download(Activity activity, String packName, Runnable onReady) {
        // The pack name is both the download tag and the temp file name, and the temp dir string
        // is joined directly to it, so getTempDir must end with a separator.
        String zipPath = AppDirectories.getInstance().getTempDir() + packName + ".zip";
        DownloadHelper.getInstance().download(packName, ParamEncoder.encode("respack/" + packName + ".zip"), zipPath,
                (tag, bytesRead, contentLength, status) -> {
                    // Progress reports return early; only a final status goes on to unzip and
                    // clean up.
                    if (status == DownloadStatus.ING) {
                        return;
                    }
                    // Unzipping is tried only on SUCCESS, into the root of the packs folder (an
                    // empty relative path). Any other final status counts as a failure.
                    boolean ok = status == DownloadStatus.SUCCESS && unzip(zipPath, AssetHelper.getFullPath(""));
                    // The temporary zip is removed in every outcome, including a failed or partial
                    // download.
                    new File(zipPath).delete();
                    ThreadUtils.post(() -> {
                        // The activity may have closed during the download; in that case neither
                        // onReady nor the toast runs.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        if (ok) {
                            onReady.run();
                        } else {
                            ToastUtils.showToast(R.string.Network_error);
                        }
                    });
                });
    }

    /**
     * Writes each entry to the same relative path under targetDir. It returns false at the first
     * IOException, and entries written before that point stay on disk.
     */
    private static boolean unzip(String zipPath, String targetDir) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created here too, because an archive need not list a directory entry
                // before the files inside it.
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    // Copies in 8 KB chunks until read returns -1 at the end of the entry.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
