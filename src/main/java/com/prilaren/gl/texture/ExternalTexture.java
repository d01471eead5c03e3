/*
 * Same lifecycle as BaseTexture, but it binds to GL_TEXTURE_EXTERNAL_OES instead.
 */
package com.prilaren.gl.texture;

import android.opengl.GLES11Ext;

public class ExternalTexture extends BaseTexture implements Texture {

    @Override
    public int target() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }


}
