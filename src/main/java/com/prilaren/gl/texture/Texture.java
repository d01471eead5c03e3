/*
 * Minimal handle for a GL texture: bindable, with its target and name.
 */
package com.prilaren.gl.texture;

public interface Texture {

    void bind();

    void unbind();

    RenderTarget getAttachedFrameBuf();

    int target();

    int id();
}
