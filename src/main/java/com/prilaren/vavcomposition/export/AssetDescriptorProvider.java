/*
 * Opens packaged assets through one shared instance, asking AppContext.context for the
 * AssetManager on every call, so that context must be set before first use.
 */
package com.prilaren.vavcomposition.export;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import com.prilaren.common.AppContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the app's assets (through the context AppContext holds).
 */
public class AssetDescriptorProvider {
    public static final AssetDescriptorProvider instance = new AssetDescriptorProvider();

    private AssetManager assets() {
        return AppContext.context.getAssets();
    }

    /**
     * Returns null when the asset cannot be opened.
     */
    public InputStream open(String name) {
        try {
            return assets().open(name);
        } catch (IOException e) {
            Log.e("AssetDescriptorProvider", "open: " + name, e);
            return null;
        }
    }

    /**
     * Unlike open, an asset that cannot be opened reaches the caller here as an IOException.
     */
    public AssetFileDescriptor getDescriptor(String path) throws IOException {
        return assets().openFd(path);
    }
}
