/*
 * A 2D texture that tracks the size of its storage. allocate creates the GL texture through
 * BaseTexture.init and reserves width x height storage with glTexImage2D. uploadBitmap then copies
 * a Bitmap into that storage, and wrapExisting adopts a name created elsewhere. A 0x0 size means
 * no storage, and FrameBuffer.attachColor requires a non-zero size. Releasing clears both the name
 * and the size.
 */
package com.prilaren.gl.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.prilaren.lib.gl.GlUtil;
import com.prilaren.geometry.Size;

public class Texture2D extends BaseTexture implements Texture {

    private final Size size = new Size();

    /**
     * 包裹已存在的纹理
     * 只设置 size 和 texId，不设置 tex param
     *
     * @param texId  纹理 id
     * @param width  宽
     * @param height 高
     * @return Texture2D
     */
    public static Texture2D wrapExisting(int texId, int width, int height) {
        // The result reports created and allocated without any GL call, and release would delete
        // this texture name.
        final Texture2D texture2D = new Texture2D();
        Size size = texture2D.size;
        size.width = width;
        size.height = height;
        texture2D.texIds[0] = texId;
        return texture2D;
    }

    @Override
    protected void resetTexId() {
        super.resetTexId();
        size.width = 0;
        size.height = 0;
    }

    @Override
    public int target() {
        return GLES20.GL_TEXTURE_2D;
    }

    public boolean allocate(int width, int height, TextureParams params, int internalFormat, int format, int type) {
        // Creates the texture with default params only when needed; an already created texture
        // passes, so allocate can resize it.
        if (super.init(null)) {
            if (!super.isInitialized()) {
                throw new IllegalStateException("has not initialized");
            }

            boolean success = true;
            // check size limit
            int maxTextureSize = GlUtil.getMaxTextureSize(true);
            // With a limit of 4096, for example, 4096x4096 passes, while 4097 or 0 in either
            // dimension fails without touching GL.
            if (width > maxTextureSize || height > maxTextureSize || width <= 0 || height <= 0) {
                Log.e("GlUtil", "checkSizeLimit: maxTextureSize:" + maxTextureSize + "   w:" + width + " h:" + height);
                success = false;
            }
            if (success) {
                // Same size: storage and contents are kept and the call still succeeds.
                if (size.width == width && size.height == height) {
                    Log.e(tag, "resize: size the same " + width + " " + height);
                } else {
                    size.width = width;
                    size.height = height;
                    super.bind();
                    // Null data reserves storage at level 0 with undefined contents.
                    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat,
                            size.width, size.height, 0,
                            format, type, null);
                    super.unbind();
                    if (GlUtil.checkGlError("texture init")) {
                        // 纹理分配失败
                        GLES20.glDeleteTextures(1, texIds, 0);
                        resetTexId();
                        success = false;
                    }
                }
            } else {
                Log.e(tag, "init: exceed size limit " + width + " " + height);
            }
            return success;
        }
        return false;
    }

    public boolean isAllocated() {
        return size.width > 0 && size.height > 0;
    }

    public int getByteSize() {
        // Assumes 4 bytes per pixel: 1920x1080 gives 8,294,400.
        return size.width * 4 * size.height;
    }

    public int getWidth() {
        return size.width;
    }

    public int getHeight() {
        return size.height;
    }

    public Size getSize() {
        return size;
    }

    public void uploadBitmap(Bitmap bitmap) {
        if (!super.isInitialized()) {
            return;
        }
        try {
            // GLUtils.getType throws for bitmap configs it cannot map, which ends the upload
            // early.
            GLUtils.getType(bitmap);
        } catch (Exception e) {
            Log.e(tag, "uploadData: ", e);
            return;
        }
        if (bitmap.getWidth() > size.width || bitmap.getHeight() > size.height) {

            Log.e(tag, "uploadData: warning bitmap size gt texture size "
                    + "bmSize[" + bitmap.getWidth() + ", " + bitmap.getHeight() + "]"
                    + ", texSize" + size);
        }

        // Unpack alignment 1 reads rows with no padding; this GL state stays set after the call.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        super.bind();
        try {
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
        } catch (Exception ignore) {
        }
        super.unbind();
    }

}
