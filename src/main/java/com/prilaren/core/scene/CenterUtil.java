/*
 * Static helpers for any SceneNode: a center is position plus half the size, for example x 10 and
 * width 100 give 60. The setters call the node's per-axis setters, so any change checks inside
 * them run for each axis.
 */
package com.prilaren.core.scene;

public final class CenterUtil {

    public static float computeCenterX(SceneNode node) {
        return node.getX() + node.getWidth() / 2f;
    }

    public static float computeCenterY(SceneNode node) {
        return node.getY() + node.getHeight() / 2f;
    }

    public static void setPositionOf(SceneNode node, float x, float y) {
        node.setX(x);
        node.setY(y);
    }

    public static void setSizeOf(SceneNode node, float width, float height) {
        node.setWidth(width);
        node.setHeight(height);
    }
}
