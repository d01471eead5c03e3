/*
 * Describes a filter by name, resource string, path and level, with the level starting at 1.0.
 * filterPath carries @JsonIgnore, so Jackson skips it when reading and writing JSON. Its value
 * comes only from setFilterPath.
 */
package com.weltetec.ce.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class FilterConfig {
    private String filterName;
    @JsonIgnore
    private String filterPath;
    private String filterRes;
    private float filterLevel=1.0f;
    public float getFilterLevel() {
        return filterLevel;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getFilterPath() {
        return filterPath;
    }

    public String getFilterRes() {
        return filterRes;
    }

    public void setFilterLevel(float filterLevel) {
        this.filterLevel = filterLevel;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public void setFilterRes(String filterRes) {
        this.filterRes = filterRes;
    }
}
