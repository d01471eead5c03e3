package com.prilaren.res;

/**
 * Names of the resource packs the app downloads on demand (see com.prilaren.asset.AssetHelper for
 * where they go).
 */
public enum ResPackManager {
    INS;

    /** The pack of the move-picture editor's cutout (segmentation) model. */
    public String getCutoutPackName() {
        return "cutout";
    }
}
