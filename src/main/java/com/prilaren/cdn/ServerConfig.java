package com.prilaren.cdn;

import c.c.a.a.t;

public final class ServerConfig {
    public static final ServerConfig ALIYUN = new ServerConfig("https://resdispatch.cdn-mirror.example/", "https://res.cdn-mirror.example/", "aliyun");
    /**
     * DEFAULT is in use until init applies another server. Both URLs end with a slash so names are
     * appended directly.
     */
    public static final ServerConfig DEFAULT = new ServerConfig("https://dispatch.cdn-origin.example/", "https://src.cdn-origin.example/", "gzy");
    @t("dis")
    public String dispatchUrl;
    @t("src")
    public String srcUrl;
    @t("name")
    public String name;

    /**
     * Leaves every field null.
     */
    public ServerConfig() {
    }

    public ServerConfig(String dUrl, String sUrl, String name) {
        this.dispatchUrl = dUrl;
        this.srcUrl = sUrl;
        this.name = name;
    }
}
