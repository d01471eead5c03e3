package com.prilaren.cdn;

import org.json.JSONObject;

/**
 * The CDN's gzy/v.json: an object mapping each resource path to its current version, e.g.
 * {"config/config.json": "2"}.
 */
public class VersionInfo {
    private final JSONObject versions;

    public VersionInfo(JSONObject versions) {
        this.versions = versions;
    }

    public boolean hasVersion(String path) {
        return versions.has(path);
    }

    public String getVersion(String path) {
        return versions.optString(path);
    }
}
