/*
 * Builds a layer tree for video export from a list of widgets and renders it once per frame.
 * configure creates a 200 MB framebuffer pool and a GL handler thread, gives that thread a 2x2
 * offscreen surface sharing the caller's current EGL context, then fills an ExportState with a
 * SequenceLayer root holding one child node per widget, keyed by widget id. onVideoFrame pushes
 * the frame timestamp into the FilterRenderer controllers and renders the root into the target.
 * configure must run before onVideoFrame or release, since state, glThread and bufferPool are all
 * created there.
 */
package com.dranonix.art.generator.export;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.os.HandlerThread;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.VisibleParams;
import com.dranonix.art.generator.bean.aiabatract.AiAbstractExportWidget;
import com.dranonix.art.generator.render.AnimationLayer;
import com.dranonix.art.generator.render.FilterRenderer;
import com.dranonix.art.generator.render.ResFrameProvider;
import com.prilaren.geometry.Area;
import com.prilaren.common.gl.EglCore;
import com.prilaren.texture.pool.FramebufferPool;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.layer.LayerGroup;
import com.prilaren.layer.MaskGroupLayer;
import com.prilaren.layer.SequenceLayer;
import com.prilaren.layer.render.TextureRenderer;
import com.prilaren.core.handler.RunnableHandler;
import com.prilaren.core.scene.SceneNode;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.VideoExportCallback;

import java.util.List;

public class ExportSession implements VideoExportCallback {
    /**
     * Held from construction and passed to ExportState in configure; nodes are added to the root
     * in this list's order.
     */
    private List<AiAbstractExportWidget> widgets;
    private FramebufferPool bufferPool;
    private RunnableHandler glHandler;
    private HandlerThread glThread;
    /**
     * Null until configure runs.
     */
    private ExportState state;

    public ExportSession(final List<AiAbstractExportWidget> widgets) {
        this.widgets = widgets;
    }

    @Override
    public void release() {
        // Releases the layer tree before the GL thread is quit and the pool is cleared.
        state.rootLayer.release();
        glThread.quit();
        bufferPool.clear();
    }

    @Override
    public void configure(final EglCore eglcore, final ExportConfig config, final int width, final int height) {
        this.bufferPool = new FramebufferPool();
        // The budget is 200 * 1024 * 1024 = 209,715,200 bytes.
        this.bufferPool.initialize(200 * 1024 * 1024);

        this.glThread = new HandlerThread("imgDeGLHandlerThread");
        this.glThread.start();
        this.glHandler = new RunnableHandler(this.glThread.getLooper());

        // 与当前 EGL 上下文共享的离屏环境，交给 GL 线程使用
        EGLContext glContext = EGL14.eglGetCurrentContext();
        // EGL14.eglGetCurrentContext returns the context current on the calling thread, so
        // configure must be called where a context is current for the new core to share it.
        EglCore core = new EglCore(glContext, 0);
        // A tiny pbuffer gives the GL thread a surface on which the shared context can be made
        // current.
        EGLSurface pBufferSurface = core.createOffscreenSurface(2, 2);
        this.glHandler.putCallback("DE_HANDLER_TAG_GL_CORE", core);
        this.glHandler.putCallback("DE_HANDLER_TAG_EGL_SURFACE", pBufferSurface);

        // A false return from post aborts configure with an exception, so no state is built
        // without the make-current task queued.
        if (!this.glHandler.post(() -> core.makeCurrent(pBufferSurface))) {
            throw new RuntimeException("???");
        }

        // A fresh state per configure call, with materialCount starting at 0 and an empty layers
        // map.
        this.state = new ExportState(widgets, bufferPool, glHandler, width, height);
        SequenceLayer oldRoot = state.rootLayer;
        if (oldRoot != null) {
            oldRoot.release();
            state.rootLayer = null;
        }
        state.rootLayer = new SequenceLayer(state.pool);
        state.rootLayer.setSize(state.width, state.height);
        state.rootLayer.setDebugName("--RootLayer");
        for (AiAbstractExportWidget widget : state.widgets) {
            int type = widget.type;
            boolean visible = true;
            SceneNode node;
            if (type == 0) {
                ResFrameProvider provider = new ResFrameProvider(widget);
                FilterRenderer renderer = new FilterRenderer(null, provider,
                        Math.round(Math.min(state.width * state.height, 1166400.0F)));
                node = new MaskGroupLayer(state.pool, renderer);
            } else if (type == 1) {
                // Types 1, 2 and 3 all build an AnimationLayer and differ only in the drawable
                // resource id passed as a string.
                node = new AnimationLayer(state.pool, widget, state.glHandler,
                        String.valueOf(R.drawable.finish_watermark), state.width, state.height);
            } else if (type == 2) {
                node = new AnimationLayer(state.pool, widget, state.glHandler,
                        String.valueOf(R.drawable.preview_def_bg), state.width, state.height);
            } else {
                // Any type outside 0..3 throws, and nodes built for earlier widgets stay attached
                // to the root.
                if (type != 3) {
                    throw new RuntimeException("\u591a\u4e86\u4e00\u79cd\u7c7b\u578b\u6ca1\u6709\u5904\u7406\uff01\uff01\uff01");
                }
                node = new AnimationLayer(state.pool, widget, state.glHandler,
                        String.valueOf(R.drawable.preview_def_frame), state.width, state.height);
            }
            VisibleParams visibleParams = widget.visibleParams;
            Area area = visibleParams.area;
            node.setRotation(area.rotation);
            node.setSize(area.width, area.height);
            node.setPosition(area.x, area.y);
            // Translation is half the area size, e.g. a 400x300 area gives 200, 150.
            node.setTranslation(area.width / 2.0F, area.height / 2.0F);
            node.setHFlip(visibleParams.hFlip);
            node.setVFlip(visibleParams.vFlip);
            // Post-increment numbers names from 0 in creation order, so the first node is
            // "--Material-0th".
            node.setDebugName("--Material-" + state.materialCount++ + "th");
            state.rootLayer.addChild(node);
            node.setVisible(true);
            node.setEnabled(true);
            // SparseArray.put replaces an existing key, so with duplicate widget ids both nodes
            // stay children of the root, but only the last one is kept here and receives per-frame
            // updates.
            state.layers.put(widget.id, node);

            // Reapplies the same transform from visibleParams and also sets depth from rx and z
            // offset from ry.
            VisibleParams currentParams = widget.visibleParams;
            Area currentArea = currentParams.area;
            node.setPosition(currentArea.x, currentArea.y);
            node.setSize(currentArea.width, currentArea.height);
            node.setTranslation(currentArea.width / 2.0F, currentArea.height / 2.0F);
            node.setRotation(currentArea.rotation);
            node.setDepth(currentParams.rx);
            node.setZOffset(currentParams.ry);
            node.setHFlip(currentParams.hFlip);
            node.setVFlip(currentParams.vFlip);
            // Only visibility == 0 keeps the node visible. Any other value hides it.
            if (widget.visibility != 0) {
                visible = false;
            }
            node.setVisible(visible);
            node.setSelected(false);
        }
    }

    @Override
    public void onVideoFrame(final ExportConfig config, final RenderTarget target, final long timestampUs) {
        // Timestamp is stored in microseconds, as received.
        state.timestamp = timestampUs;
        for (int i = 0; i < state.layers.size(); i++) {
            SceneNode node = state.layers.valueAt(i);
            // Only LayerGroup nodes whose controller is a FilterRenderer receive the timestamp;
            // other nodes render as they are.
            if (node instanceof LayerGroup) {
                TextureRenderer controller = ((LayerGroup) node).getController();
                if (controller instanceof FilterRenderer) {
                    ((FilterRenderer) controller).update(state.timestamp);
                }
            }
        }

        // Rendering comes after the updates so filters draw with this frame's timestamp.
        state.rootLayer.renderTo(target);
    }
}
