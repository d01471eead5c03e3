/*
 * Holds one move-picture editing session in a process-wide singleton; all methods but
 * commitPending are synchronized on the instance. Edit setters store a copy of the list they get
 * and raise the pending flag, and commitPending posts an AIEffectPreviewEvent on EventBus's
 * default bus for the preview to redraw. setEffectParams seeds the edits from a draft and clear
 * resets everything through it. The current effect item is chosen separately: resolveEffect makes
 * it and setSelectedEffect stores it.
 */
package com.dranonix.art.generator.movepic.player;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.effectmovepic.model.EffectMovePicParams;
import com.dranonix.art.generator.effectmovepic.model.aieffect.AIEffectBean;
import com.dranonix.art.generator.effectmovepic.model.aieffect.AIEffectItem;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.ArrowPath;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.TouchPointF;
import com.dranonix.art.generator.movepic.event.AIEffectPreviewEvent;
import com.dranonix.art.generator.utils.CropRect;
import com.prilaren.media.MediaMetadata;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The move-picture editor's state: source picture, draft, chosen effect, arrows, anchors, freeze
 * strokes, speed. Setters copy the lists they are given. Changing an edit marks it pending until
 * commitPending, which tells a paused preview to redraw.
 */
public class MovePicDataManager {
    private static final MovePicDataManager instance = new MovePicDataManager();

    /**
     * Each new effect item takes the next value, starting at 1, and setItemDuration finds the item
     * again by that id.
     */
    private final AtomicInteger itemIds = new AtomicInteger();

    private String sourcePath;
    private AiDreamDraft draft;
    private AIEffectBean effectBean;
    private AIEffectItem selectedEffect;
    private float speed = 1.0f;
    private List<PointF> anchorPoints = new ArrayList<>();
    private List<ArrowPath> arrowPaths = new ArrayList<>();
    private List<List<TouchPointF>> freezePaths = new ArrayList<>();
    private int freezeMode;
    private Bitmap freezeData;
    private CropRect canvasRect;
    /**
     * Changed only through setDirty; no edit setter touches it, unlike pending.
     */
    private boolean dirty;
    /**
     * Raised by the setters of the effect item, speed, anchors, arrows, freeze strokes and freeze
     * mode; only setPending and clear lower it.
     */
    private boolean pending;
    private long startUs;
    private long durationUs;
    private MediaMetadata sourceInfo;

    public static MovePicDataManager getInstance() {
        return instance;
    }

    /**
     * Back to an empty session.
     */
    public synchronized void clear() {
        sourcePath = null;
        draft = null;
        sourceInfo = null;
        canvasRect = null;
        freezeData = null;
        startUs = 0;
        durationUs = 0;
        dirty = false;
        pending = false;
        // Runs last and resets the effect, chosen item, edit lists, speed and freeze mode from a
        // fresh EffectMovePicParams, without raising pending.
        setEffectParams(null);
    }

    public synchronized String getSourcePath() {
        return sourcePath;
    }

    public synchronized void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public synchronized AiDreamDraft getDraft() {
        return draft;
    }

    public synchronized void setDraft(AiDreamDraft draft) {
        this.draft = draft;
    }

    /**
     * Loads a draft's saved edits; null gives a fresh state (no effect, no edits, speed 1).
     */
    public synchronized void setEffectParams(EffectMovePicParams params) {
        if (params == null) {
            params = new EffectMovePicParams();
        }
        effectBean = params.aiEffectBean;
        // A loaded draft's effect is kept only as a bean; no item exists until resolveEffect makes
        // one and setSelectedEffect stores it.
        selectedEffect = null;
        // Each list is copied, so later setters do not change the params object's lists, though
        // the elements are shared.
        anchorPoints = copy(params.anchorPoints);
        arrowPaths = copy(params.arrowPathList);
        freezePaths = copy(params.fullEraserPathList);
        speed = params.speed;
        freezeMode = params.useFreeze;
    }

    /**
     * The effect the session started with (from the draft), or null.
     */
    public synchronized AIEffectBean getEffectBean() {
        return effectBean;
    }

    /**
     * The item for choosing effect at posUs: none for no effect or the "none" effect, the current
     * item when that effect is already chosen, else a new item.
     */
    public synchronized AIEffectItem resolveEffect(AIEffectBean effect, long posUs) {
        if (effect == null || effect.isNoneEffect()) {
            return null;
        }
        // Matched by name, so choosing the current effect again keeps its id, start and duration.
        // With item 3 selected, choosing its effect returns item 3, while another effect gets a
        // new item 4 starting at posUs.
        if (selectedEffect != null && effect.getName().equals(selectedEffect.name)) {
            return selectedEffect;
        }
        // Only builds the item; it becomes current once passed to setSelectedEffect.
        return new AIEffectItem(itemIds.incrementAndGet(), posUs, effect.getName());
    }

    public synchronized AIEffectItem getSelectedEffect() {
        return selectedEffect;
    }

    public synchronized void setSelectedEffect(AIEffectItem selectedEffect) {
        this.selectedEffect = selectedEffect;
        pending = true;
    }

    public synchronized void setItemDuration(int id, long durationUs) {
        // A duration for any other id, such as an item since replaced, is ignored, and this never
        // raises pending.
        if (selectedEffect != null && selectedEffect.getId() == id) {
            selectedEffect.setDuration(durationUs);
        }
    }

    public synchronized float getSpeed() {
        return speed;
    }

    public synchronized void setSpeed(float speed) {
        this.speed = speed;
        pending = true;
    }

    public synchronized List<PointF> getAnchorPoints() {
        // Returns the held list itself, so changes made through it bypass the pending flag.
        return anchorPoints;
    }

    public synchronized void setAnchorPoints(List<PointF> anchorPoints) {
        this.anchorPoints = copy(anchorPoints);
        pending = true;
    }

    public synchronized List<ArrowPath> getArrowPaths() {
        return arrowPaths;
    }

    public synchronized void setArrowPaths(List<ArrowPath> arrowPaths) {
        this.arrowPaths = copy(arrowPaths);
        pending = true;
    }

    public synchronized List<List<TouchPointF>> getFreezePaths() {
        return freezePaths;
    }

    public synchronized void setFreezePaths(List<List<TouchPointF>> freezePaths) {
        this.freezePaths = copy(freezePaths);
        pending = true;
    }

    public synchronized int getFreezeMode() {
        return freezeMode;
    }

    public synchronized void setFreezeMode(int freezeMode) {
        this.freezeMode = freezeMode;
        pending = true;
    }

    /**
     * The frozen-area mask drawn on the canvas (null for none).
     */
    public synchronized void setFreezeData(Bitmap freezeData) {
        // The mask, like the canvas rect, is stored as given and does not raise pending.
        this.freezeData = freezeData;
    }

    public synchronized void setCanvasRect(CropRect canvasRect) {
        this.canvasRect = canvasRect;
    }

    public synchronized boolean isDirty() {
        return dirty;
    }

    public synchronized void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public synchronized boolean hasPendingEdits() {
        return pending;
    }

    public synchronized void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Hands the pending edits to the preview.
     */
    public void commitPending() {
        // Leaves the pending flag as it is; setPending(false) is what lowers it.
        EventBus.getDefault().post(new AIEffectPreviewEvent());
    }

    /**
     * The source's time range and metadata.
     */
    public synchronized void setup(long startUs, long durationUs, MediaMetadata sourceInfo) {
        this.startUs = startUs;
        this.durationUs = durationUs;
        this.sourceInfo = sourceInfo;
    }

    private static <T> List<T> copy(List<T> list) {
        // Null becomes an empty list, so the list getters never return null. The copy is shallow,
        // so elements stay shared with the caller's list.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
