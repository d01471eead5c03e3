/*
 * Holds one template entry read from JSON: its project type, thumbnail and config file names,
 * pixel size and a pro flag. The thumbnail URL is built from a fixed directory plus the file name
 * and passed through ParamEncoder. toString lists each of the six instance fields.
 */
package com.dranonix.art.generator.bean.config.template;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.dranonix.art.generator.bean.project.ProjectType;
import com.dranonix.art.generator.http.ParamEncoder;

import java.io.File;

public class TemplateItem {

    @JsonIgnore
    public static final String CONFIG_DIR = "template";

    /**
     * Expected to hold one of the ProjectType codes: 0 generative, 1 dream or 2 abstract.
     */
    @ProjectType
    private int type;
    @JsonIgnore
    private static final String THUMBNAIL_DIR = "template_thumbnail";

    private String thumbnailName;
    private String configName;
    private int width;
    private int height;
    /**
     * Read from and written to JSON under the key isVIP rather than pro.
     */
    @JsonProperty("isVIP")
    private boolean pro;

    public String getConfigName() {
        return configName;
    }

    public int getHeight() {
        return height;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public String getThumbnailUrl() {
        // For thumbnailName a.png this gives template_thumbnail/a.png before encoding, with the
        // platform separator between the parts. A null name becomes the text null.
        return ParamEncoder.encode(new StringBuilder(THUMBNAIL_DIR).append(File.separator).append(thumbnailName).toString());
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public boolean isPro() {
        return pro;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TemplateItem{");
        sb.append("type=").append(type);
        sb.append(", thumbnailName='").append(thumbnailName).append('\'');
        sb.append(", configName='").append(configName).append('\'');
        sb.append(", width=").append(width);
        sb.append(", height=").append(height);
        sb.append(", pro=").append(pro);
        sb.append('}');
        return sb.toString();
    }
}
