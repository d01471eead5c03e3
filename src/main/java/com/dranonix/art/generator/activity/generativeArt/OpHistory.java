/*
 * Process-wide undo/redo history of GenerativeOp values, created lazily through a holder class.
 * push records a new op and drops every redo entry. undo moves the newest op to the redo stack and
 * returns it, and redo moves it back. Both return null when their stack is empty.
 */
package com.dranonix.art.generator.activity.generativeArt;

import com.dranonix.art.generator.bean.generativeArt.GenerativeOp;

import java.util.Stack;

public class OpHistory {
    private final Stack<GenerativeOp> undoStack = new Stack<>();
    private final Stack<GenerativeOp> redoStack = new Stack<>();

    private static class InstanceHolder {
        private static final OpHistory INSTANCE = new OpHistory();
    }

    public static OpHistory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void push(GenerativeOp op) {
        undoStack.push(op);
        redoStack.clear();
    }

    public boolean canRedo() {
        return redoStack.size() > 0;
    }

    public boolean canUndo() {
        return undoStack.size() > 0;
    }

    public GenerativeOp redo() {
        if (redoStack.isEmpty()) {
            return null;
        }
        GenerativeOp op = redoStack.pop();
        undoStack.push(op);
        return op;
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
    }

    public GenerativeOp undo() {
        GenerativeOp op = null;
        if (!undoStack.isEmpty()) {
            op = undoStack.pop();
            redoStack.push(op);
        }
        return op;
    }

}
