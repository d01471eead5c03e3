package com.prilaren.asset;

import com.prilaren.common.AppContext;

import java.io.File;

/**
 * Where downloaded resource packs live: a path inside a pack (e.g. "cutout/model/x.dat") becomes
 * a file path under the app's files folder. The file exists only once its pack was downloaded.
 */
public class AssetHelper {

    public static String getFullPath(String packPath) {
        return new File(new File(AppContext.context.getFilesDir(), "respack"), packPath).getAbsolutePath();
    }
}
