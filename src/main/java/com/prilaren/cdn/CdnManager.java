/*
 * Resolves CDN base URLs for two resource groups, self and other, and keeps a per-file version
 * table for each so resource URLs can carry a version query. init keeps each name up to its first
 * dot and picks a server from saved preferences or from RequestWorker.resolveServer. It loads
 * cached v.json tables from app files, then fetches fresh ones. A successful self fetch also
 * requests gzy/cdn2.json, whose hosts ConfigResponseHandler saves and applies. ConfigLoadTask and
 * ConfigResponseHandler share state with it through package-private fields.
 */
package com.prilaren.cdn;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.prilaren.common.AppContext;
import com.prilaren.feedback.http.HttpError;
import com.prilaren.feedback.http.HttpManager;
import com.prilaren.utils.ChinaRegionUtil;

public class CdnManager {
    private static CdnManager instance;
    private final String TAG = CdnManager.class.getName();
    /**
     * Part of the self name before its first dot. applyServer appends it as a path segment.
     */
    String selfName;
    private boolean useTestServer;

    private CdnManager() {
    }

    /**
     * Returns null when the key has never been saved.
     */
    private String readPref(String key) {
        SharedPreferences sp = AppContext.context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        String value = null;
        if (null != sp) {
            value = sp.getString(key, null);
        }
        return value;
    }

    /**
     * These four derived URLs are rebuilt by each applyServer call from the active server and the
     * two names.
     */
    private String selfSrcUrl;
    private String otherSrcUrl;
    String otherName;
    private String selfDispatchUrl;
    private String otherDispatchUrl;

    /**
     * Ignores the call if either URL is empty. Otherwise it saves both URLs so the next init
     * prefers them over env-based resolution, then applies them.
     */
    final void applyServerUrls(String disUrl, String srcUrl) {
        if (TextUtils.isEmpty(disUrl) || TextUtils.isEmpty(srcUrl)) {
            return;
        }

        savePref("online_dispatch_url", disUrl);
        savePref("online_src_url", srcUrl);
        applyServer(new ServerConfig(disUrl, srcUrl, "online_url"));
    }

    /**
     * Returns null when the file is missing, cannot be read, is empty or does not parse as JSON.
     * Otherwise it returns the parsed version table.
     */
    final VersionInfo loadLocalConfig(String filename) {
        String targetPath = AppContext.context.getFilesDir().getAbsolutePath() + "/" + filename;
        File targetFile = new File(targetPath);
        if (!targetFile.exists()) {
            return null;
        }

        String content = null;
        try (FileInputStream fis = new FileInputStream(targetFile)) {
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            content = new String(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(content)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject != null) {
                VersionInfo info = new VersionInfo(jsonObject);
                return info;
            }
        }
        return null;
    }

    /**
     * Starts as DEFAULT, and init replaces it before any URL is built.
     */
    ServerConfig server = ServerConfig.DEFAULT;
    private RequestWorker dispatcher;

    final void applyServer(ServerConfig server) {
        this.server = server;
        otherDispatchUrl = getActiveServer().dispatchUrl + otherName + "/";
        selfDispatchUrl = getActiveServer().dispatchUrl + selfName + "/";
        otherSrcUrl = getActiveServer().srcUrl + otherName + "/";
        selfSrcUrl = getActiveServer().srcUrl + selfName + "/";
    }

    /**
     * Downloads gzy/v.json for one group and caches the raw text under saved_self_v.json or
     * saved_other_v.json. It then installs the parsed table and reports the result to callback, if
     * one is given.
     */
    public void fetchConfig(final boolean self, final ConfigLoadListener callback) {
        String name = self ? "saved_self_v.json" : "saved_other_v.json";
        String urlBase = self ? selfSrcUrl : otherSrcUrl;
        String url = urlBase + "gzy/v.json";
        // 时间戳用于绕过缓存，有回调时粒度更细
        long time = System.currentTimeMillis() / 1000000;
        if (callback != null) {
            time = System.currentTimeMillis() / 100000;
        }
        String urlVersioned = String.format("%s?v=%s", url, time);
        HttpManager.getInstance().request(urlVersioned, new HttpManager.Callback() {
            @Override
            public void onSuccess(String text) {
                if (!TextUtils.isEmpty(text)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        // Only text that parsed as JSON is written, so a bad response never
                        // replaces the cached file.
                        File saveFile = AppContext.getFile(AppContext.context.getFilesDir().getAbsolutePath() + "/" + name);
                        try (FileOutputStream fos = new FileOutputStream(saveFile)) {
                            byte[] bytes = text.getBytes();
                            fos.write(bytes);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        VersionInfo info = new VersionInfo(jsonObject);
                        if (self) {
                            selfConfig = info;
                            //拉取下载地址
                            // fetch gzy/cdn2.json
                            HttpManager.getInstance().request(CdnManager.this.getResourceUrl(true, "gzy/cdn2.json"), new ConfigResponseHandler(CdnManager.this, new ConfigCallbackAdapter(CdnManager.this)));
                        } else {
                            otherConfig = info;
                        }
                        if (callback != null) {
                            callback.onLoaded(true, info);
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoaded(false, null);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onLoaded(false, null);
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, String url) {
                if (callback != null) {
                    callback.onLoaded(false, null);
                }
            }
        });
    }

    public String getSelfName() {
        return selfName;
    }

    /**
     * Uses the dispatch base rather than the src base. The current millisecond time is appended as
     * v, so each call yields a different URL. For example, a.json becomes dispatchUrl + selfName +
     * /a.json?v= followed by that time.
     */
    public String buildVersionedUrl(boolean isSelf, String oriUrl) {
        String url = oriUrl.trim();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String versionedUrl = String.format("%s%s%s", this.getActiveServer().dispatchUrl + (isSelf ? selfName : otherName) + "/" + url, "?v=", System.currentTimeMillis());
        return versionedUrl;
    }

    String getOtherDispatchUrl() {
        return otherDispatchUrl;
    }

    String getOtherSrcUrl() {
        return otherSrcUrl;
    }

    public String getResourceUrl(boolean isSelf, String oriUrl) {
        String url = oriUrl.trim();
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String basePath = isSelf ? selfSrcUrl : otherSrcUrl;
        String oriRequestUrl = basePath + url;

        VersionInfo config = isSelf ? selfConfig : otherConfig;
        if (config != null && config.hasVersion(url)) {
            String version = config.getVersion(url);
            String versionedUrl = String.format("%s?v=%s", oriRequestUrl, version);
            return versionedUrl;
        } else {
            return oriRequestUrl;
        }
    }

    String getSelfDispatchUrl() {
        return selfDispatchUrl;
    }

    String getSelfSrcUrl() {
        return selfSrcUrl;
    }

    /**
     * useTestServer is set in init from the locale and carrier checks. When it is set, ALIYUN
     * overrides any applied server, including saved online URLs.
     */
    private ServerConfig getActiveServer() {
        return useTestServer ? ServerConfig.ALIYUN : server;
    }

    /**
     * Version tables start as null and are filled from the cached files or from fetchConfig.
     */
    VersionInfo selfConfig = null;
    VersionInfo otherConfig = null;
    MessageHandler handler;

    public String getUserAgent() {
        // Before init creates the dispatcher, each call returns a new random 32-hex-digit id
        // followed by a fixed suffix.
        String userAgent = dispatcher != null ? dispatcher.getUserAgent() : UUID.randomUUID().toString().replace("-", "") + " Xiaochaihu/1.0.20201228";
        return userAgent;

    }

    /**
     * Creates the instance on first use and checks again inside the class lock, so concurrent
     * first calls share one manager.
     */
    public static CdnManager getInstance() {
        if (instance == null) {
            synchronized (CdnManager.class) {
                if (instance == null) {
                    instance = new CdnManager();
                }
            }
        }

        return instance;
    }

    private static final String PREF_FILE_NAME = "cdn_sp_file";

    private void savePref(String key, String value) {
        SharedPreferences sp = AppContext.context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        if (null != sp) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            // apply writes the change in the background, but later reads through the same
            // SharedPreferences already see it.
            editor.apply();
        }
    }

    public void init(String self, String other, String env, LocalLoadListener callback, ConfigLoadListener listener) {
        // The dispatcher is created before the name check, so getUserAgent and onNetworkError can
        // use it even when init returns early.
        dispatcher = new RequestWorker();
        dispatcher.setCallback(new RequestWorker.Callback() {
        });

        // If both names are empty, no server or URLs are set up and nothing is fetched.
        if (TextUtils.isEmpty(self) && TextUtils.isEmpty(other)) {
            Log.e(TAG, "CDN资源服务器所需的gzyName没有配置，请检查！如果确实不需要，请忽略。");
            return;
        }

        useTestServer = ChinaRegionUtil.isChinaLocale() || ChinaRegionUtil.isChinaCarrier();

        // Keeps the part before the first dot, so pack.v2 becomes pack.
        String[] otherSplits = other.split("\\.");
        otherName = otherSplits[0];

        String[] selfSplits = self.split("\\.");
        selfName = selfSplits[0];

        // URLs saved from an earlier cdn2.json response take precedence over resolving from env.
        // The names are set first because applyServer builds paths from them.
        String dispatchUrl = readPref("online_dispatch_url");
        String srcUrl = readPref("online_src_url");
        if (TextUtils.isEmpty(dispatchUrl) || TextUtils.isEmpty(srcUrl)) {
            ServerConfig servers = dispatcher.resolveServer(env);
            applyServer(servers);
        } else {
            applyServerUrls(dispatchUrl, srcUrl);
        }


        // With a LocalLoadListener, cached tables load on a new thread while the fetches below
        // start at once. Without one, they load on this thread before fetching.
        if (callback != null) {
            new Thread(new ConfigLoadTask(this, callback)).start();
        } else {
            if (!TextUtils.isEmpty(selfName)) {
                selfConfig = loadLocalConfig("saved_self_v.json");
            }
            if (!TextUtils.isEmpty(otherName)) {
                otherConfig = loadLocalConfig("saved_other_v.json");
            }
        }

        // Only groups with a non-empty name are fetched.
        if (!TextUtils.isEmpty(selfName)) {
            fetchConfig(true, listener);
        }
        if (!TextUtils.isEmpty(otherName)) {
            fetchConfig(false, listener);
        }
    }

    /**
     * Errors are forwarded only after init has created the dispatcher and while it is not stopped.
     */
    public void onNetworkError(IOException error, int code, String url) {
        if ((this.dispatcher != null) && (this.dispatcher.isStopped()))
            return;
        if (this.dispatcher != null) {
            if (this.dispatcher.isStopped())
                return;
            this.dispatcher.reportError(error, code, url);
        }
    }

    /**
     * Marker type. ConfigResponseHandler casts it to ConfigCallbackAdapter to reach the manager.
     */
    interface ConfigCallback {
    }

}
