package com.dranonix.art.generator.effectmovepic.activity;

import com.dranonix.art.generator.effectmovepic.model.action.BaseOp;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo and redo stacks of the editor's ops (the last element is the top). A pushed op has already
 * been applied by the caller; undo and redo apply ops through the EditActions. Every change marks
 * the history unsaved and tells the listener.
 */
public class EditHistoryManager {
    private final EditActions editActions;
    private final List<BaseOp> undoStack = new ArrayList<>();
    private final List<BaseOp> redoStack = new ArrayList<>();
    private HistoryListener listener;
    private boolean dirty;

    public EditHistoryManager(EditActions editActions) {
        this.editActions = editActions;
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    public void push(BaseOp op) {
        undoStack.add(op);
        redoStack.clear();
        changed();
    }

    public void undo() {
        if (!canUndo()) {
            return;
        }
        BaseOp op = undoStack.remove(undoStack.size() - 1);
        redoStack.add(op);
        op.undo(editActions);
        changed();
    }

    public void redo() {
        if (!canRedo()) {
            return;
        }
        BaseOp op = redoStack.remove(redoStack.size() - 1);
        undoStack.add(op);
        op.execute(editActions);
        changed();
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public boolean hasUnsavedChanges() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    private void changed() {
        dirty = true;
        if (listener != null) {
            listener.onHistoryChanged();
        }
    }
}
