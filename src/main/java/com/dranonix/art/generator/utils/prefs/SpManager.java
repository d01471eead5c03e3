/*
 * Keeps one SpStore per preferences file name in a process-wide singleton, creating stores on
 * first request and pre-creating the default one.
 */
package com.dranonix.art.generator.utils.prefs;

import java.util.LinkedHashMap;
import java.util.Map;

/*
SharedPreferences 管理类
 */
public class SpManager {

    private static SpManager instance;

    // 默认 Sp 名称
    private String defaultSpName = "com.dranonix.art.generatorSpUtil";
    // Sp 缓存
    private Map<String, SpStore> spCache = new LinkedHashMap<>();

    private SpManager() {
        spCache.put(defaultSpName, new SpStore(defaultSpName));

    }

    /**
     * Created lazily on the first call; later calls return the same manager.
     */
    public static SpManager getInstance() {
        if (instance == null) {
            instance = new SpManager();
        }
        return instance;
    }

    /**
     * Repeated calls with the same name return the same cached SpStore.
     */
    public SpStore getSpByName(String spName) {
        SpStore spStore = spCache.get(spName);
        if (spStore == null) {
            spStore = new SpStore(spName);
            spCache.put(spName, spStore);
        }
        return spStore;
    }


    public SpStore getDefaultSp() {
        return getSpByName(defaultSpName);
    }


}
