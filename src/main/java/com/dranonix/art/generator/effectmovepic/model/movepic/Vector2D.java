/*
 * Provides 2D vector arithmetic on doubles; each operation returns a new Vector2D and leaves both
 * operands unchanged, though x and y stay publicly writable.
 */
package com.dranonix.art.generator.effectmovepic.model.movepic;

public class Vector2D {
    public double x;
    public double y;

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Vector2D add(Vector2D other) {
        return new Vector2D(this.x + other.x, this.y + other.y);
    }

    /**
     * Sign is y*other.x - x*other.y: (1,0) cross (0,1) gives 0*0 - 1*1 = -1, the opposite sign of
     * the x*other.y - y*other.x form.
     */
    public double cross(Vector2D other) {
        return (this.y * other.x) - (this.x * other.y);
    }

    public double dot(Vector2D other) {
        return (this.x * other.x) + (this.y * other.y);
    }

    public double mag() {
        return Math.sqrt((this.x * this.x) + (this.y * this.y));
    }

    public Vector2D mult(double scalingFactor) {
        return new Vector2D(this.x * scalingFactor, this.y * scalingFactor);
    }

    public Vector2D sub(Vector2D other) {
        return new Vector2D(this.x - other.x, this.y - other.y);
    }

    @Override
    public String toString() {
        // Produces text like Vector2D[1.0, 2.0].
        StringBuilder builder = new StringBuilder("Vector2D[");
        builder.append(this.x);
        builder.append(", ");
        builder.append(this.y);
        builder.append("]");
        return builder.toString();
    }
}
