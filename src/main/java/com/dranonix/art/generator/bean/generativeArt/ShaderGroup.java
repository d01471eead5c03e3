/*
 * Groups shader items under a category name read from JSON, keeping the items in the list field
 * pelvaVel.
 */
package com.dranonix.art.generator.bean.generativeArt;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class ShaderGroup {

    /**
     * Category names that category strings are compared against. GenerativeProject counts the
     * blocks whose category equals CATEGORY_MIX_COLOR.
     */
    @JsonIgnore
    public static final String CATEGORY_POSITION = "Position";
    @JsonIgnore
    public static final String CATEGORY_MIX_COLOR = "Mix Color";
    @JsonIgnore
    public static final String CATEGORY_OVER_COLOR = "Over Color";

    private String category;
    private List<ShaderItem> pelvaVel;

    public List<ShaderItem> getPelvaVel() {
        return pelvaVel;
    }

    public String getCategory() {
        return category;
    }

    public void setPelvaVel(List<ShaderItem> pelvaVel) {
        this.pelvaVel = pelvaVel;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
