/*
 * Holds one export's layer tree and settings, which ExportSession fills in configure and reads on
 * every frame. layers maps each widget id to its node, rootLayer owns those nodes as children, and
 * materialCount numbers debug names.
 */
package com.dranonix.art.generator.export;

import android.util.SparseArray;

import com.dranonix.art.generator.bean.aiabatract.AiAbstractExportWidget;
import com.prilaren.texture.pool.FramebufferPool;
import com.prilaren.layer.SequenceLayer;
import com.prilaren.core.handler.RunnableHandler;
import com.prilaren.core.scene.SceneNode;

import java.util.List;

public class ExportState {
    /**
     * SparseArray keeps keys sorted, so iterating by index visits nodes in ascending widget id
     * order.
     */
    protected final SparseArray<SceneNode> layers = new SparseArray<>();
    protected int width;
    protected int height;
    protected int materialCount;
    protected long timestamp;
    protected SequenceLayer rootLayer;
    protected List<AiAbstractExportWidget> widgets;
    protected FramebufferPool pool;
    protected RunnableHandler glHandler;


    public ExportState(List<AiAbstractExportWidget> widgets, FramebufferPool pool, RunnableHandler glHandler, int width, int height) {
        this.materialCount = 0;
        this.timestamp = 0;
        this.widgets = widgets;
        this.pool = pool;
        this.glHandler = glHandler;
        this.width = width;
        this.height = height;
    }
}
