/*
 * Marker type for scene nodes that act as parents; it adds no members to SceneNode.
 */
package com.prilaren.core.scene;

public interface SceneGroup extends SceneNode {
}
