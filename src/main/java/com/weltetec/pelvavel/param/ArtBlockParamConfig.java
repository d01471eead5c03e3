package com.weltetec.pelvavel.param;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * One shader parameter of an art block, as art_blocks/config/*.json and the project files store it.
 * name is the uniform (and FxBean key); the slider runs over start .. start + count * interval,
 * and sliderValue is the position on it as a 0..1 fraction.
 */
public class ArtBlockParamConfig implements Serializable, Cloneable {
    private String name;
    private String displayName;
    private float value;
    private float start;
    private float count;
    private float interval;
    private float sliderValue;

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public float getValue() {
        return value;
    }

    public float getStart() {
        return start;
    }

    public float getCount() {
        return count;
    }

    public float getInterval() {
        return interval;
    }

    public float getSliderValue() {
        return sliderValue;
    }

    public void setSliderValue(float sliderValue) {
        this.sliderValue = sliderValue;
    }

    /**
     * The value the shader gets: start + sliderValue * count * interval, e.g. start 1, count 8,
     * interval 0.5 and slider 0.5 give 3.
     */
    @JsonIgnore
    public float getRealShaderValue() {
        return start + sliderValue * count * interval;
    }

    @Override
    public ArtBlockParamConfig clone() {
        try {
            return (ArtBlockParamConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
