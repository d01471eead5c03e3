/*
 * Turns one slider drag into one undo step: saveSnapshot clones the block before the drag, and
 * commitChange pairs that clone with a clone of the edited block, pushes the pair on the undo
 * stack, empties the redo stack and refreshes the buttons.
 */
package com.dranonix.art.generator.view.generativeArt;

import com.dranonix.art.generator.bean.generativeArt.ChangeShaderParamOperate;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;

class ParamChangeTracker implements ParamItemView.ParamItemListener {
    private GenerativeArtBlock snapshot;
    final GenerativeArtEditorView owner;

    ParamChangeTracker(GenerativeArtEditorView owner) {
        this.owner = owner;
    }

    public void commitChange() {
        GenerativeArtBlock newData = owner.block.clone();
        ChangeShaderParamOperate operate = new ChangeShaderParamOperate(snapshot, newData);
        owner.undoStack.push(operate);
        owner.redoStack.clear();
        owner.updateButtonStates();
    }

    public void saveSnapshot() {
        snapshot = owner.block.clone();
    }
}
