package com.prilaren.cdn;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ServerConfig {
    public static final ServerConfig ALIYUN = new ServerConfig(host("https://resdispatch.cdn-mirror.example/"), host("https://res.cdn-mirror.example/"), "aliyun");
    /**
     * DEFAULT is in use until init applies another server. Both URLs end with a slash so names are
     * appended directly.
     */
    public static final ServerConfig DEFAULT = new ServerConfig(host("https://dispatch.cdn-origin.example/"), host("https://src.cdn-origin.example/"), "gzy");
    @JsonProperty("dis")
    public String dispatchUrl;
    @JsonProperty("src")
    public String srcUrl;
    @JsonProperty("name")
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

    /**
     * The system property artgen.cdn.base (e.g. http://127.0.0.1:8080, the stand-in server in
     * stubs/standin) takes the place of every CDN host above; when it is unset they stay as given.
     */
    private static String host(String url) {
        String base = System.getProperty("artgen.cdn.base");
        return base == null ? url : base + "/";
    }
}
