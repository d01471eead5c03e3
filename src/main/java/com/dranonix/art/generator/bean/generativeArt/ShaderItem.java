/*
 * Describes one shader entry from JSON: its art block name, class name, category, config file,
 * thumbnail and pro flag. Both the thumbnail URL and the static base-directory getter come from
 * BASE_DIR.
 */
package com.dranonix.art.generator.bean.generativeArt;

import com.fasterxml.jackson.annotation.JsonProperty;

import com.dranonix.art.generator.http.ParamEncoder;

import java.io.File;

public class ShaderItem {

    private String artBlockName;
    private String clsName;
    private String category;
    private String configName;
    private String thumbnail;
    /**
     * Mapped to the JSON key isVIP.
     */
    @JsonProperty("isVIP")
    private boolean pro;

    public ShaderItem() {
    }

    /**
     * Builds an item with only artBlockName set, leaving every other field null or false.
     */
    public ShaderItem(String artBlockName) {
        this.artBlockName = artBlockName;
    }

    public String getArtBlockName() {
        return artBlockName;
    }

    public String getCategory() {
        return category;
    }

    public String getClsName() {
        return clsName;
    }

    public String getConfigName() {
        return configName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailUrl() {
        // Joins BASE_DIR and thumbnail with the platform separator, e.g. thumbnail/shader/t.png,
        // before ParamEncoder encodes it.
        return ParamEncoder.encode(new StringBuilder(BASE_DIR).append(File.separator).append(thumbnail).toString());
    }

    public static String getBaseDir() {
        return BASE_DIR;
    }

    public boolean isPro() {
        return pro;
    }

    public void setArtBlockName(String artBlockName) {
        this.artBlockName = artBlockName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Declared after the methods that use it, but as a static constant it is set before any of
     * them can run.
     */
    private static final String BASE_DIR = "thumbnail/shader";
}
