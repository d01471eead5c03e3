package com.dranonix.art.generator.bean.project;

import com.weltetec.pelvavel.param.ArtBlockParamConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One art block of a generative project: the shader's name, its category and its parameter values.
 * Stored in the project's JSON.
 */
public class GenerativeArtBlock implements Serializable, Cloneable {
    public String artBlockName;
    public String category;
    public List<ArtBlockParamConfig> paramConfigs = new ArrayList<>();

    /**
     * The parameter configs are cloned too, so slider edits on one copy leave the other as it was.
     */
    @Override
    public GenerativeArtBlock clone() {
        GenerativeArtBlock block = new GenerativeArtBlock();
        block.copy(this);
        return block;
    }

    /**
     * Takes name, category and clones of all parameter configs from other.
     */
    public void copy(GenerativeArtBlock other) {
        artBlockName = other.artBlockName;
        category = other.category;
        List<ArtBlockParamConfig> configs = new ArrayList<>();
        for (ArtBlockParamConfig config : other.paramConfigs) {
            configs.add(config.clone());
        }
        paramConfigs = configs;
    }
}
