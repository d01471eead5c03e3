package com.prilaren.cdn;

/**
 * Told whether a v.json fetch gave a version list.
 */
public interface ConfigLoadListener {
    void onLoaded(boolean success, VersionInfo info);
}
