/*
 * Renders one generative-art frame per call and advances its own clock between calls. The
 * ArtRenderer draws into a square canvas whose side is max(width, height), and a PerspectiveFilter
 * crops the centred width x height region into bufferB. With preview enabled, that image is
 * flipped, placed into the preview rectangle, composited over a background texture and then a
 * frame texture, passing through bufferA, bufferB and bufferC in turn. bufferB is then copied into
 * the target, or combined with an external output texture. After release, renderFrame returns at
 * once.
 */
package com.dranonix.art.generator.export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;

import lib.gl.core.egl.Framebuffer;
import com.prilaren.lib.gl.GlUtil;
import lib.gpu.base.filter.basic.CopyRenderer;

import com.weltetec.pelvavel.param.ArtBlockParamConfig;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.render.blend.TextureBlender;
import com.dranonix.art.generator.utils.ActivityBitmapUtils;
import com.prilaren.render.filter.PerspectiveFilter;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.gl.texture.Texture2D;
import app.image.ImageUtils;
import fx.FxBean;
import pelvavel.ArtBlockManager;
import lib.art.block.render.ArtRenderer;
import renderer.QuadRenderer;
import filters.ArtEffect;

import java.util.ArrayList;

public class GenerativeFrameRenderer {
    /**
     * Centred crop of the square canvas: for 1080x1920, size is 1920, left = (1920 - 1080) / 2 =
     * 420, top = 0, right = 1500, bottom = 1920.
     */
    private final Rect region = new Rect();
    private final Object lock = new Object();
    private final boolean previewEnabled;
    private final int width;
    private final int height;
    private final int size;
    /**
     * volatile so a release call on another thread is seen by the next renderFrame check.
     */
    private volatile boolean released;
    /**
     * Milliseconds: renderFrame passes time * 0.001 seconds to the ArtRenderer and then adds the
     * measured wait.
     */
    private long time = 0;

    private Framebuffer canvasBuffer;
    private Framebuffer bufferA;
    private Framebuffer bufferB;
    private Framebuffer bufferC;
    private TextureBlender blender;
    private CopyRenderer copyRenderer;
    /**
     * -1 means no output texture, which makes renderFrame copy bufferB directly instead of
     * blending.
     */
    private int outputTexture = -1;

    private ArtRenderer artRenderer;
    private FxBean paramValues;

    private final PerspectiveFilter layerRenderer = new PerspectiveFilter();
    private Rect previewSrcRect;
    private Rect previewDstRect;
    private int previewBgTexture = -1;
    private int previewFrameTexture = -1;
    private QuadRenderer cornerQuad;
    private float[] flipMatrix;

    /**
     * Uploads textures through GLES, so a GL context must be current on the calling thread.
     */
    public GenerativeFrameRenderer(GenerativeProject project, String artPath, boolean previewEnabled, int width, int height, long time) {
        this.time = time;
        this.width = width;
        this.height = height;
        this.previewEnabled = previewEnabled;
        this.size = Math.max(width, height);
        this.region.left = (size - width) / 2;
        this.region.top = (size - height) / 2;
        this.region.right = region.left + width;
        this.region.bottom = region.top + height;

        canvasBuffer = new Framebuffer(size, size);
        bufferA = new Framebuffer(width, height);
        bufferB = new Framebuffer(width, height);
        bufferC = new Framebuffer(width, height);

        copyRenderer = new CopyRenderer();
        blender = new TextureBlender();
        cornerQuad = new QuadRenderer();

        artRenderer = new ArtRenderer();
        paramValues = new FxBean();

        if (previewEnabled) {
            // Translate to the centre, scale y by -1 and translate back, which maps texture v to 1
            // - v, e.g. 0.2 to 0.8.
            flipMatrix = new float[16];
            Matrix.setIdentityM(flipMatrix, 0);
            Matrix.translateM(flipMatrix, 0, 0.5f, 0.5f, 0.0f);
            Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 0.0f);
            Matrix.translateM(flipMatrix, 0, -0.5f, -0.5f, 0.0f);

            previewSrcRect = ImageUtils.getFrameRect(width, height);
            previewDstRect = ImageUtils.getPreviewFrameRect(previewSrcRect.width(), previewSrcRect.height());
            previewDstRect = ImageUtils.offsetRect(previewSrcRect, previewDstRect);

            Bitmap previewBg = BitmapFactory.decodeResource(App.appContext.getResources(), R.drawable.preview_def_bg);
            Bitmap previewFrame = BitmapFactory.decodeResource(App.appContext.getResources(), R.drawable.preview_def_frame);

            previewBgTexture = GlUtil.createTexture(previewBg);
            previewFrameTexture = GlUtil.createTexture(previewFrame);

            // The bitmaps are not needed once uploaded as textures.
            ActivityBitmapUtils.recycleBitmap(previewBg);
            ActivityBitmapUtils.recycleBitmap(previewFrame);
        }

        // With a null project the ArtRenderer gets no effects, size or script.
        if (project != null) {
            // All blocks write into one map, so a parameter name used by two blocks keeps the
            // later block's value.
            paramValues = new FxBean();
            ArrayList<ArtEffect> effects = new ArrayList<>();
            for (GenerativeArtBlock artBlock : project.pelvaVel) {
                if (artBlock == null) {
                    continue;
                }
                ArtEffect effect = ArtBlockManager.createEffect(artBlock.artBlockName);
                effects.add(effect);
                for (ArtBlockParamConfig config : artBlock.paramConfigs) {
                    String key = config.getName();
                    Float value = config.getRealShaderValue();
                    paramValues.params.put(key, value);
                }
            }
            artRenderer.setCacheEnabled(false);
            artRenderer.setEffects(effects);
            // Sized to the square so the art fills canvasBuffer, from which region is cropped.
            artRenderer.setSize(size, size);
            // The script is applied only when artPath is neither null nor empty.
            if (!TextUtils.isEmpty(artPath)) {
                artRenderer.setShaderScript(artPath);
            }
        }
    }

    /**
     * This texture becomes owned here: release deletes it.
     */
    public void setOutputTexture(int outputTexture) {
        this.outputTexture = outputTexture;
    }

    public void release() {
        // Set first, so a renderFrame that checks after this point returns before touching freed
        // objects.
        released = true;

        // Unbinds the program if it is in use before its release.
        if (layerRenderer.isCurrentProgram()) {
            GLES20.glUseProgram(0);
        }
        layerRenderer.release();

        if (artRenderer != null) {
            artRenderer.release();
            artRenderer = null;
        }

        if (cornerQuad != null) {
            cornerQuad.release();
            cornerQuad = null;
        }

        if (canvasBuffer != null) {
            canvasBuffer.release();
            canvasBuffer = null;
        }

        if (bufferA != null) {
            bufferA.release();
            bufferA = null;
        }

        if (bufferB != null) {
            bufferB.release();
            bufferB = null;
        }

        if (bufferC != null) {
            bufferC.release();
            bufferC = null;
        }

        if (copyRenderer != null) {
            copyRenderer.release();
            copyRenderer = null;
        }

        if (blender != null) {
            blender.release();
            blender = null;
        }

        // The output texture is deleted too, so the caller must not delete it again.
        if (outputTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            outputTexture = -1;
        }

        if (previewBgTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{previewBgTexture}, 0);
            previewBgTexture = -1;
        }

        if (previewFrameTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{previewFrameTexture}, 0);
            previewFrameTexture = -1;
        }
    }

    /**
     * With a null target, the final draw goes into whatever framebuffer is currently bound.
     */
    public void renderFrame(RenderTarget target) {
        if (released) {
            return;
        }

        // 绘制场景
        {
            // Milliseconds to seconds: 1500 ms gives 1.5.
            artRenderer.setTime(time * 0.001f);
            artRenderer.setParams(paramValues);
            artRenderer.render(canvasBuffer, -1);
            bufferB.bind(width, height);

            /* 绘制图层至纹理 */
            layerRenderer.ensureProgram();
            layerRenderer.useProgram();
            // The destination layout covers the region size, drawn into a width x height viewport.
            layerRenderer.setLayout(
                    0, 0, region.width(), region.height(),
                    0, 0, 0, 0, 0.0f,
                    region.width() / 2.0f, region.height() / 2.0f
            );
            // UVs select region inside the size x size canvas: with 1080x1920, x 420..1500 of
            // 1920.
            layerRenderer.setUvCoords(
                    size, size,
                    region.left, region.top, region.width(), region.height(),
                    0.0f, region.width() / 2.0f, region.height() / 2.0f
            );
            layerRenderer.setViewport(0, 0, width, height);
            layerRenderer.bindTexture("inputImageTexture", Texture2D.wrapExisting(
                    canvasBuffer.getTextureId(), region.width(), region.height()));
            layerRenderer.applyViewport();
            GLES20.glUseProgram(0);

            bufferB.unbind();
        }

        if (previewEnabled) {
            // 普通预览将画面反转 - bufferB -> bufferA
            bufferA.bind(width, height);
            GLES20.glViewport(0, 0, width, height);
            // flipMatrix maps v to 1 - v, so bufferA holds bufferB mirrored vertically.
            copyRenderer.draw(bufferB.getTextureId(), flipMatrix, GlUtil.IDENTITY);
            bufferA.unbind();

            bufferC.bind(width, height);

            // 预览图页大小 - bufferC(局部)
            layerRenderer.ensureProgram();
            layerRenderer.useProgram();
            layerRenderer.setLayout(
                    previewDstRect.left, previewDstRect.top, previewDstRect.width(), previewDstRect.height(),
                    0, 0, 0, 0, 0.0f,
                    previewDstRect.width() / 2.0f, previewDstRect.height() / 2.0f
            );
            layerRenderer.setUvCoords(
                    previewDstRect.width(), previewDstRect.height(),
                    0, 0, previewDstRect.width(), previewDstRect.height(),
                    0.0f, previewDstRect.width() / 2.0f, previewDstRect.height() / 2.0f
            );
            layerRenderer.setViewport(0, 0, width, height);
            layerRenderer.bindTexture("inputImageTexture", Texture2D.wrapExisting(bufferA.getTextureId(), previewDstRect.width(), previewDstRect.height()));
            layerRenderer.applyViewport();
            GLES20.glUseProgram(0);
            bufferC.unbind();

            // 预览背景 - bufferA
            {
                bufferA.bind(width, height);
                // TextureBlender clears to white, then lays bufferC, sampled with y flipped, over
                // the preview background, so bufferA becomes the placed image over the background.
                blender.setSize(width, height);
                blender.setTextureId(bufferC.getTextureId());
                blender.draw(previewBgTexture);
                bufferA.unbind();
            }

            // PreviewFrame - bufferC
            {
                bufferC.bind(width, height);

                layerRenderer.ensureProgram();
                layerRenderer.useProgram();
                layerRenderer.setLayout(
                        previewSrcRect.left, previewSrcRect.top, previewSrcRect.width(), previewSrcRect.height(),
                        0, 0, 0, 0, 0.0f,
                        previewSrcRect.width() / 2.0f, previewSrcRect.height() / 2.0f
                );
                layerRenderer.setUvCoords(
                        previewSrcRect.width(), previewSrcRect.height(),
                        0, 0, previewSrcRect.width(), previewSrcRect.height(),
                        0.0f, previewSrcRect.width() / 2.0f, previewSrcRect.height() / 2.0f
                );
                layerRenderer.setViewport(0, 0, width, height);
                layerRenderer.bindTexture("inputImageTexture", Texture2D.wrapExisting(previewFrameTexture, previewSrcRect.width(), previewSrcRect.height()));
                layerRenderer.applyViewport();
                GLES20.glUseProgram(0);
            }

            // bufferB <- bg+frame
            {
                bufferC.unbind();
                bufferB.bind(width, height);
                blender.setSize(width, height);
                blender.setTextureId(bufferC.getTextureId());
                // bufferC, now holding the frame texture, is laid over bufferA, giving background,
                // image and frame in bufferB.
                blender.draw(bufferA.getTextureId());
                bufferB.unbind();
            }
        }

        if (target != null) {
            target.bind();
        }

        // Without an output texture bufferB is copied as is; otherwise bufferB is the base and
        // outputTexture is laid over it, its y flipped by the blender shader.
        if (outputTexture == -1) {
            // 渲染至纹理
            GLES20.glViewport(0, 0, width, height);
            copyRenderer.draw(bufferB.getTextureId());
        } else {
            // 渲染至纹理
            blender.setSize(width, height);
            blender.setTextureId(outputTexture);
            blender.draw(bufferB.getTextureId());
        }

        if (target != null) {
            target.unbind();
        }

        // Only the wait is timed, not the rendering before it: a 33 ms wait advances time by 33,
        // i.e. 0.033 seconds at the next setTime.
        long lastTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(33);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.time += System.currentTimeMillis() - lastTime;
    }

    /**
     * corners are in pixels and need at least 6 entries: [0] and [2] are x left/right, [1] and
     * [5] are y top/bottom. Each is mapped to -1..1: with width 1080, x 270 gives -0.5. Vertices
     * are in strip order: left-bottom, right-bottom, left-top, right-top.
     */
    public void setImageCorners(float[] corners) {
        // Null corners, or a call after release has nulled cornerQuad, leave the quad unchanged.
        if (corners != null && cornerQuad != null) {
            float left = (corners[0] - width / 2f) / (width / 2f);
            float right = (corners[2] - width / 2f) / (width / 2f);
            float top = (corners[1] - height / 2f) / (height / 2f);
            float bottom = (corners[5] - height / 2f) / (height / 2f);
            // Eight floats: an x, y pair for each of the four vertices.
            float[] newVertices = new float[2 * 4];
            newVertices[0 * 2 + 0] = left;
            newVertices[0 * 2 + 1] = bottom;
            newVertices[1 * 2 + 0] = right;
            newVertices[1 * 2 + 1] = bottom;
            newVertices[2 * 2 + 0] = left;
            newVertices[2 * 2 + 1] = top;
            newVertices[3 * 2 + 0] = right;
            newVertices[3 * 2 + 1] = top;
            cornerQuad.updateVertices(newVertices);
        }
    }
}
