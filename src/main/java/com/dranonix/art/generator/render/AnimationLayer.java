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

    private int width2, height2;

    public AnimationLayer(PooledResource context, AiAbstractExportWidget widget, RunnableHandler textureHandler, String filepath, int width, int height) {
        super(context);
        this.width2 = width;
        this.height2 = height;

        layers = new ArrayList<>();

        MediaMetadata mediaMetadata = new MediaMetadata(MediaType.STATIC_IMAGE,
                filepath, null, 2);
        // Texture size limit is the pixel count capped at 1000000, e.g. 800x600 gives 480000 and
        // 1200x1000 gives 1000000.
        frameRenderer = new ImageTextureRenderer(textureHandler, Math.round(Math.min(width2 * height2, 1000000f)), mediaMetadata);


        MaskGroupLayer layer2 = new MaskGroupLayer(context, frameRenderer);
        layer2.setHidden(true);

        VisibleParams params = widget.visibleParams;
        layer2.setRotation(0);
        layer2.setWidth(params.area.width);
        layer2.setHeight(params.area.height);
        layer2.setX(0);
        layer2.setY(0);
        // Half the area size, e.g. a 400x300 area gives (200, 150).
        layer2.setTranslation(params.area.width / 2, params.area.height / 2);
        addChild(layer2);
        layers.add(layer2);
    }




    @Override
    public void setSize(float width, float height) {
        setWidth(width);
        setHeight(height);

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
