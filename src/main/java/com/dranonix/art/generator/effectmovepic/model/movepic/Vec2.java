package com.dranonix.art.generator.effectmovepic.model.movepic;

/**
 * A float 2-D point.
 */
public class Vec2 {
    public float x;
    public float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Squared distance to (x, y).
     */
    public float distanceSQ(float x, float y) {
        float dx = this.x - x;
        float dy = this.y - y;
        return dx * dx + dy * dy;
    }
}
