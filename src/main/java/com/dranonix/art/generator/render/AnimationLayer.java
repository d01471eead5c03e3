/*
 * Sequence layer holding one child: a hidden mask group layer that draws a still image from a file
 * through an image texture renderer. The constructor sizes that child to the widget's visible area
 * and centres it with a translation of half that size. setSize keeps every child in the layers
 * list at the layer's own size, and release frees the image renderer before the base class tears
 * down the rest.
 */
package com.dranonix.art.generator.render;

import com.dranonix.art.generator.bean.VisibleParams;
import com.dranonix.art.generator.bean.aiabatract.AiAbstractExportWidget;
import com.prilaren.texture.pool.PooledResource;
import com.prilaren.layer.MaskGroupLayer;
import com.prilaren.layer.SequenceLayer;
import com.prilaren.layer.render.ImageTextureRenderer;
import com.prilaren.core.handler.RunnableHandler;
import com.prilaren.media.MediaMetadata;
import com.prilaren.media.MediaType;

import java.util.ArrayList;
import java.util.List;

public class AnimationLayer extends SequenceLayer {

    private List<MaskGroupLayer> layers;

    private ImageTextureRenderer frameRenderer;

    private int frameWidth, frameHeight;

    public AnimationLayer(PooledResource context, AiAbstractExportWidget widget, RunnableHandler textureHandler, String filepath, int width, int height) {
        super(context);
        this.frameWidth = width;
        this.frameHeight = height;

        layers = new ArrayList<>();

        MediaMetadata mediaMetadata = new MediaMetadata(MediaType.STATIC_IMAGE,
                filepath, null, 2);
        // Pixel budget is width times height capped at one million; e.g. 1080 by 1920 gives
        // 2,073,600 and is capped to 1,000,000, while 800 by 600 keeps 480,000.
        frameRenderer = new ImageTextureRenderer(textureHandler, Math.round(Math.min(frameWidth * frameHeight, 1000000f)), mediaMetadata);


        MaskGroupLayer frameLayer = new MaskGroupLayer(context, frameRenderer);
        frameLayer.setHidden(true);

        VisibleParams params = widget.visibleParams;
        frameLayer.setRotation(0);
        frameLayer.setWidth(params.area.width);
        frameLayer.setHeight(params.area.height);
        frameLayer.setX(0);
        frameLayer.setY(0);
        // Translation is half the area, e.g. an area of 400 by 300 gives (200, 150), the centre of
        // the frame.
        frameLayer.setTranslation(params.area.width / 2, params.area.height / 2);
        addChild(frameLayer);
        layers.add(frameLayer);
    }




    @Override
    public void setSize(float width, float height) {
        setWidth(width);
        setHeight(height);

        // Children follow the new size so the image still fills the layer after a resize.
        for (MaskGroupLayer layer : layers) {
            layer.setWidth(width);
            layer.setHeight(height);
        }
    }


    @Override
    public void release() {

        // The renderer is released with this layer's pool before the base release.
        if (frameRenderer != null) {
            frameRenderer.release(renderer);
        }

        super.release();
    }



}
