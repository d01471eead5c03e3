package com.dranonix.art.generator.effectmovepic.model.movepic;

/**
 * Stored form of a TouchPointF: position, brush radius, edit type and blur.
 */
public class TouchPointFData {
    public float x;
    public float y;
    public float radius;
    public int editType;
    public float blur;
}
