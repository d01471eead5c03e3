/*
 * Keeps a single undo and redo history of abstract edit operations. push records a new op and
 * drops any redo branch. undo moves the latest op to the redo stack and redo moves it back, each
 * returning the moved op for the caller to apply, or null when its stack is empty. clear resets
 * both stacks.
 */
package com.dranonix.art.generator.manager;

import com.dranonix.art.generator.bean.aiabatract.AiAbstractEditBaseOp;

import java.util.ArrayList;
import java.util.List;

public class EditHistory {

    private static final EditHistory instance = new EditHistory();

    public static EditHistory getInstance() {
        return instance;
    }

    private final List<AiAbstractEditBaseOp> undoStack = new ArrayList<>();
    private final List<AiAbstractEditBaseOp> redoStack = new ArrayList<>();

    public void push(AiAbstractEditBaseOp op) {
        undoStack.add(op);
        // A new edit after an undo discards what could have been redone.
        redoStack.clear();
    }

    public boolean canRedo() {
        return redoStack.size() > 0;
    }

    public boolean canUndo() {
        return undoStack.size() > 0;
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
    }

    public AiAbstractEditBaseOp redo() {

        if (!canRedo()) {
            return null;
        }

        // After pushing A then B, undo returns B and redo returns B again, leaving A and B to
        // undo.
        AiAbstractEditBaseOp op = redoStack.remove(redoStack.size() - 1);
        undoStack.add(op);

        return op;
    }

    public AiAbstractEditBaseOp undo() {

        if (!canUndo()) {
            return null;
        }

        AiAbstractEditBaseOp op = undoStack.remove(undoStack.size() - 1);
        redoStack.add(op);

        return op;
    }
}
