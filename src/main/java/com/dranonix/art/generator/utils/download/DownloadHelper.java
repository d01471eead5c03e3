/*
 * Downloads a URL to a local path with the shared OkHttp client and reports progress and outcome
 * through a per-call listener. download records the URL as in flight and enqueues the request; the
 * response callback writes each byte complemented into a sibling temp file and then renames it to
 * the target. The callbacks map, keyed by URL, blocks a second download of the same URL until the
 * first ends, and network and status failures are also reported to CdnManager.
 */
package com.dranonix.art.generator.utils.download;

import android.util.Log;

import com.prilaren.cdn.CdnManager;
import com.prilaren.common.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp文件下载
 */
public class DownloadHelper {

    private OkHttpClient client;
    private static DownloadHelper instance;

    private DownloadHelper() {
        callbacks = Collections.synchronizedMap(new HashMap<>());
        client = OkHttpProvider.getInstance().getClient();
    }

    /**
     * Double-checked lazy singleton; the constructor takes its client from OkHttpProvider.
     */
    public static DownloadHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 下载回调
     */
    public interface DownloadListener {
        /**
         * contentLength is the total from the response, or, with FAIL, 0 for a network error, -1
         * for an HTTP error status and -2 for a write error.
         */
        void onProgress(String taskTag, final long bytesRead, final long contentLength, final DownloadStatus status);
    }

    /**
     * 下载回调列表
     */
    private Map<String, DownloadListener> callbacks;
    private Map<String, DownloadStatus> statuses = Collections.synchronizedMap(new HashMap<>());

    /**
     * 下载文件
     *
     * @param taskTag     回调标签
     * @param downloadUrl 下载地址.
     * @param targetPath  保存到本地的路径
     * @param listener    进度回调
     */
    public void download(final String taskTag, final String downloadUrl, final String targetPath, final DownloadListener listener) {

        // A URL already in flight is ignored, and the new listener is never called.
        if (callbacks.get(downloadUrl) != null) return;
        final Request request = new Request.Builder()
                .url(downloadUrl)
                .addHeader("User-Agent", CdnManager.getInstance().getUserAgent())
                .build();
        callbacks.put(downloadUrl, listener);
        statuses.put(downloadUrl, DownloadStatus.ING);

        // OkHttp runs these callbacks on its own worker threads rather than the caller's thread,
        // so listeners must switch threads for UI work.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("DownloadHelper", "onResponse: 下载文件失败=" + downloadUrl, e);
                CdnManager.getInstance().onNetworkError(e, -1, downloadUrl);
                statuses.put(downloadUrl, DownloadStatus.FAIL);
                // Removing the URL lets a later download call retry it.
                callbacks.remove(downloadUrl);
                if (listener != null) listener.onProgress(taskTag, 0, 0, DownloadStatus.FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File targetFile = new File(targetPath);// 目标文件.
                if (targetFile.exists()) {// 如果文件存在,先删除.
                    targetFile.delete();
                    Log.d("DownloadHelper", "onResponse: 删除文件 " + targetPath);
                }

                File tempFile = new File(targetPath + "temp");// 临时文件.
                if (tempFile.exists()) {// 如果临时文件存在,删除它.
                    tempFile.delete();
                }
                // Creates the parent folders before the temp file is opened.
                AppContext.ensureParentDir(tempFile.getAbsolutePath());

                InputStream is = null;
                byte[] buffer = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    // OkHttp gives -1 when the server sends no length, and that value passes to
                    // listeners as the total.
                    long total = response.body().contentLength();
                    if (response.isSuccessful()) {
                        is = response.body().byteStream();
                    } else {
                        Log.e("DownloadHelper", "onResponse error:" + response.code());
                        CdnManager.getInstance().onNetworkError(null, response.code(), downloadUrl);
                        statuses.put(targetPath, DownloadStatus.FAIL);
                        callbacks.remove(downloadUrl);
                        if (listener != null) listener.onProgress(taskTag, 0, -1, DownloadStatus.FAIL);
                        response.close();
                        return;
                    }

                    long current = 0;
                    fos = new FileOutputStream(tempFile);
                    // Progress fires after every chunk of up to 2048 bytes.
                    while ((len = is.read(buffer)) != -1) {
                        // 逐字节取反
                        for (int i = 0; i < len; i++) {
                            buffer[i] = (byte) ~buffer[i];
                        }
                        fos.write(buffer, 0, len);
                        current += len;
                        if (listener != null) listener.onProgress(taskTag, current, total, DownloadStatus.ING);
                    }
                    fos.flush();
                    is.close();
                    fos.close();
                    // The file appears at targetPath only after the full body is written; until
                    // then the data stays in the temp file.
                    tempFile.renameTo(targetFile);
                    statuses.put(targetPath, DownloadStatus.SUCCESS);
                    if (listener != null) listener.onProgress(taskTag, total, total, DownloadStatus.SUCCESS);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("DownloadHelper", "onResponse: 写文件失败", e);
                    statuses.put(targetPath, DownloadStatus.FAIL);
                    // Deletes both files so that no partial data remains.
                    if (targetFile.exists()) targetFile.delete();
                    if (tempFile.exists()) tempFile.delete();
                    if (listener != null) listener.onProgress(taskTag, 0, -2, DownloadStatus.FAIL);
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException closeException) {
                        Log.e("DownloadHelper", "关闭流失败", closeException);
                    }
                }
                // Reached after success or a write error; the HTTP error path has already removed
                // the URL before returning.
                callbacks.remove(downloadUrl);
            }
        });
    }
}
