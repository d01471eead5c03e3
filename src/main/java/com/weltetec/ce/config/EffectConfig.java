/*
 * Holds one effect's name and parameter map, plus an optional blend mode and its parameters.
 * blendMode starts at NO_BLEND and blendModeParam at an empty map. effectName and paramMap stay
 * null until set. Each setter stores the given reference directly.
 */
package com.weltetec.ce.config;

import java.util.HashMap;
import java.util.Map;

public class EffectConfig {

    public static final int NO_BLEND = -1;

    private String effectName;
    private Map<String, Object> paramMap;
    private int blendMode = NO_BLEND;
    private Map<String, Object> blendModeParam = new HashMap<>();

    public int getBlendMode() {
        return blendMode;
    }

    public Map<String, Object> getBlendModeParam() {
        return blendModeParam;
    }

    public String getEffectName() {
        return effectName;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public void setBlendModeParam(Map<String, Object> blendModeParam) {
        this.blendModeParam = blendModeParam;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }
}
