/*
 * Fixed sampling settings: linear min and mag filters and clamp-to-edge on S and T, the same for
 * every instance.
 */
package com.prilaren.gl.texture;

import android.opengl.GLES20;

public final class TextureParams {
    public final int minFilter = GLES20.GL_LINEAR;
    public final int magFilter = GLES20.GL_LINEAR;
    public final int wrapS = GLES20.GL_CLAMP_TO_EDGE;
    public final int wrapT = GLES20.GL_CLAMP_TO_EDGE;
}
