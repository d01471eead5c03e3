package com.dranonix.art.generator.manager;

import com.prilaren.asset.AssetHelper;
import com.prilaren.res.ResPackManager;

import java.io.File;

/**
 * Whether the resource packs of the picture effects are on the device.
 */
public class EffectAssetManager {
    private static final EffectAssetManager instance = new EffectAssetManager();

    public static EffectAssetManager getInstance() {
        return instance;
    }

    /** The cutout pack was downloaded: its folder holds files. */
    public boolean isCutoutAssetsReady() {
        String[] files = new File(AssetHelper.getFullPath(ResPackManager.INS.getCutoutPackName())).list();
        return files != null && files.length > 0;
    }
}
