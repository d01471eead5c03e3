/*
 * Each setter copies the given values into the activity's own list, then passes that same list
 * object to both the data manager and the matching overlay view. bind must be called with the
 * player before effect changes can detach and reattach it. Until then, an effect is set on the
 * manager alone.
 */
package com.dranonix.art.generator.effectmovepic.activity;

import android.graphics.PointF;

import com.dranonix.art.generator.effectmovepic.model.aieffect.AIEffectItem;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.ArrowPath;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.TouchPointF;
import com.dranonix.art.generator.movepic.player.MovePicDataManager;
import com.dranonix.art.generator.movepic.player.MovePicPlayer;

import java.util.List;

/**
 * Applies an edit op's state to the editor: the activity's local lists, the data manager, the edit
 * views and the player, so the next edit starts from what undo or redo restored.
 */
public class EditActions {
    private final MovePicAIEffectEditActivity activity;
    private final MovePicDataManager manager;
    private MovePicPlayer player;

    public EditActions(MovePicAIEffectEditActivity activity, MovePicDataManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    public void bind(MovePicPlayer player) {
        this.player = player;
    }

    /**
     * Replaces the anchors rather than merging: the old ones are cleared before the new ones are
     * added, and invalidate redraws the anchor overlay.
     */
    public void setAnchorPoints(List<PointF> points) {
        activity.anchorPoints.clear();
        activity.anchorPoints.addAll(points);
        manager.setAnchorPoints(activity.anchorPoints);
        activity.anchorView.setAnchors(activity.anchorPoints);
        activity.anchorView.invalidate();
    }

    public void setArrowPaths(List<ArrowPath> paths) {
        activity.arrowPaths.clear();
        activity.arrowPaths.addAll(paths);
        manager.setArrowPaths(activity.arrowPaths);
        activity.arrowView.setArrowPaths(activity.arrowPaths);
        activity.arrowView.refresh();
        activity.arrowView.invalidate();
    }

    /**
     * The player is detached before the manager's selection changes and reattached after it, so
     * the switch happens while no effect is attached. A null item clears the selection; a non-null
     * one gets the editor's current duration in both the manager and the item.
     */
    public void setEffectItem(AIEffectItem item) {
        if (player != null) {
            player.detachEffect();
        }
        manager.setSelectedEffect(item);
        if (item != null) {
            manager.setItemDuration(item.getId(), activity.durationUs);
            item.setDuration(activity.durationUs);
        }
        if (player != null) {
            player.attachEffect();
        }
        // The adapter's highlight is found by effect name, and null when no effect is selected;
        // the VIP views are refreshed for the new choice.
        activity.effectAdapter.setSelectedPosition(activity.effectAdapter.findPosition(item == null ? null : item.name));
        activity.updateVipViews();
    }

    /**
     * dirty marks the manager so the next play, save or exit rebuilds the freeze data from the
     * canvas.
     */
    public void setFreezeState(boolean dirty, List<List<TouchPointF>> paths, int freezeMode) {
        activity.freezePaths.clear();
        activity.freezePaths.addAll(paths);
        manager.setFreezePaths(activity.freezePaths);
        manager.setFreezeMode(freezeMode);
        manager.setDirty(dirty);
        // The canvas is given the same list the manager holds, then the mode, then reset before
        // invalidate redraws it.
        activity.canvasView.loadFreezes(activity.freezePaths);
        activity.canvasView.setFreezeMode(freezeMode);
        activity.canvasView.reset();
        activity.canvasView.invalidate();
    }

    /**
     * Only the manager is updated; the slider and other views are left as they are.
     */
    public void setSpeed(float speed) {
        manager.setSpeed(speed);
    }
}
