/*
 * Loads the app Config as a lazy singleton. loadConfig reads the local copy in the root directory
 * and the bundled asset copy and keeps whichever has the higher version, with the asset copy
 * winning ties. It then requests the CDN copy; a downloaded config with a higher version is
 * written to the local file, through a temp file and a rename, but is not put in memory. The new
 * version takes effect only on a later loadConfig, which reloadConfig triggers.
 */
package com.dranonix.art.generator.manager;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import app.text.StringUtils;

import com.dranonix.art.generator.bean.config.Config;
import com.dranonix.art.generator.callback.ResultCallback;
import com.dranonix.art.generator.http.HttpRequests;
import com.dranonix.art.generator.utils.AppDirectories;
import com.prilaren.cdn.CdnManager;
import com.prilaren.common.AppContext;
import com.prilaren.utils.JsonUtil;

import java.io.File;

public class ConfigManager {

    public static ConfigManager getInstance() {
        return ConfigHolder.instance;
    }

    /**
     * Joined with no separator, so the root directory must end with one.
     */
    private String resolvePath(String name) {
        return AppDirectories.getInstance().getRootDir() + name;
    }

    /**
     * Stays null while the asset config cannot be loaded, so each getConfig call retries
     * loadConfig.
     */
    private Config config;

    private void loadConfig() {

        // 读取本地配置文件
        Config localConfig = null;
        String configFile = resolvePath("config/config.json");
        TypeReference<Config> typeToken = new TypeReference<Config>() {
        };
        try {
            String json = AppContext.readText(configFile);
            if (!TextUtils.isEmpty(json)) {
                // Empty text or a read or parse error leaves localConfig null, and the asset copy
                // is used alone.
                localConfig = JsonUtil.parseJson(json, typeToken);
            }
        } catch (Exception e) {
            Log.e("ConfigManager", "loadLocalConfig: ", e);
        }

        // 读取内置配置文件
        Config assetConfig = ConfigRepository.getInstance()
                .loadAssetConfig("config/config.json",
                        new TypeReference<Config>() {
                        });
        // Without an asset copy, nothing is set and no download is requested, even when a local
        // copy exists.
        if (assetConfig == null) {
            return;
        }

        // 比较内置和本地配置文件
        if (localConfig == null) {
            config = assetConfig;
        } else {
            int localVersion = localConfig.getVersion();
            // Local version 3 with asset 3 keeps the asset copy; local 5 with asset 3 keeps the
            // local one.
            if (assetConfig.getVersion() >= localVersion) {
                config = assetConfig;
            } else {
                config = localConfig;
            }
        }

        // Every loadConfig call, including each reloadConfig, sends a new request.
        String url = CdnManager.getInstance().getResourceUrl(
                true, "config/config.json");

        HttpRequests.get(
                url,
                new ConfigResponseHandler(
                        url,
                        new ResultCallback<Config>() {
                            @Override
                            public void onResult(Config newConfig) {
                                // config is set before the request starts, so it is non-null here;
                                // null or an equal or lower version changes nothing.
                                if (newConfig == null || newConfig.getVersion() <= config.getVersion()) {
                                    return;
                                }
                                String configFile = resolvePath("config/config.json");
                                File dstFile = new File(configFile);
                                // The temp path is the config path with "temp" appended, as in
                                // ".../config/config.jsontemp".
                                String tempPath = StringUtils.concat(new StringBuilder(),
                                        resolvePath("config/config.json"), "temp");
                                File tempFile = new File(tempPath);
                                // A leftover temp file from an earlier run is removed before
                                // writing.
                                if (tempFile.exists()) {
                                    tempFile.delete();
                                }
                                // The rename happens only after writeText reports success, so a
                                // failed write leaves the existing local file in place.
                                if (AppContext.writeText(JsonUtil.toJsonSafe(newConfig), tempPath)) {
                                    tempFile.renameTo(dstFile);
                                }
                            }
                        },
                        new TypeReference<Config>() {

                        }
                )
        );
    }

    public Config getConfig() {
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        loadConfig();
    }

    private static class ConfigHolder {
        /**
         * The holder class creates the instance on first use of getInstance.
         */
        private static final ConfigManager instance = new ConfigManager();
    }
}
