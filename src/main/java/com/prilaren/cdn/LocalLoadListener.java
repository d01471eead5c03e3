package com.prilaren.cdn;

/**
 * Told when the saved v.json files have been read.
 */
public interface LocalLoadListener {
    void onLocalLoaded(boolean success, VersionInfo info);
}
