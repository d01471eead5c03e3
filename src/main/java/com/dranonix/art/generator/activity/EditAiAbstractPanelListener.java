/*
 * Turns edit-panel events into changes on the abstract editor: slider moves apply a parameter
 * value, color previews apply colors, and commits record undo history. pendingTemplate holds a
 * clone of the template taken when the color picker is shown or hidden, or when a skip preview
 * starts. Each history entry pairs the current template with that snapshot under the fixed tag -2,
 * and undo/redo buttons are refreshed after every push.
 */
package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.bean.aiabatract.AiAbstractEditBaseOp;
import com.dranonix.art.generator.manager.EditHistory;
import com.dranonix.art.generator.view.p5js.P5jsEditPanelLayout;

import java.util.List;

class EditAiAbstractPanelListener implements P5jsEditPanelLayout.ParamEditListener {
    final EditAiAbstractActivity activity;

    EditAiAbstractPanelListener(EditAiAbstractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onParamValueChanged(String paramName, int type, float value) {
        EditAiAbstractActivity.applyParamValue(activity, paramName, value);
    }

    @Override
    public void onColorsCommitted(boolean skip, List<Integer> afterColors, List<Integer> beforeColors) {
        // Compares position by position over the shorter list; if no pair differs, the commit is
        // ignored.
        boolean equal = true;
        for (int i = 0; i < afterColors.size() && i < beforeColors.size(); i++) {
            if (!afterColors.get(i).equals(beforeColors.get(i))) {
                equal = false;
            }
        }
        if (equal) {
            return;
        }
        // With skip set the colors are not reapplied, only recorded in history; otherwise the new
        // colors are applied.
        if (skip) {
            EditHistory.getInstance().push(
                    new AiAbstractEditBaseOp(
                            activity.template,
                            activity.pendingTemplate,
                            -2
                    )
            );
            activity.updateUndoRedoButtons();
        } else {
            EditAiAbstractActivity.applyColors(activity, afterColors);
        }
    }

    @Override
    public void onColorPreview(List<Integer> colors, boolean skip) {
        if (skip) {
            // The snapshot is taken before applying, so the entry pushed below keeps the earlier
            // state; if cloning fails, the older snapshot stays.
            try {
                activity.pendingTemplate = activity.template.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        EditAiAbstractActivity.applyColors(activity, colors);
        if (skip) {
            EditHistory.getInstance().push(
                    new AiAbstractEditBaseOp(
                            activity.template,
                            activity.pendingTemplate,
                            -2
                    )
            );
            activity.updateUndoRedoButtons();
        }
    }

    @Override
    public void onColorPickerVisibilityChanged(boolean visible) {
        try {
            activity.pendingTemplate = activity.template.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        EditAiAbstractActivity.setTopBarVisible(activity, visible);
    }
}
