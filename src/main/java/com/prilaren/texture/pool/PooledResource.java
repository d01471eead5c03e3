/*
 * Declares no members; FramebufferPool implements it as a marker type.
 */
package com.prilaren.texture.pool;

public interface PooledResource {
}
