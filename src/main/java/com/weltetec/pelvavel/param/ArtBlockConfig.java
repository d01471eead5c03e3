package com.weltetec.pelvavel.param;

import java.util.ArrayList;
import java.util.List;

/**
 * An art block as art_blocks/config/*.json describes it: its name and its parameters.
 */
public class ArtBlockConfig {
    private String artBlockName;
    private List<ArtBlockParamConfig> paramConfigs = new ArrayList<>();

    public String getArtBlockName() {
        return artBlockName;
    }

    public List<ArtBlockParamConfig> getParamConfigs() {
        return paramConfigs;
    }
}
