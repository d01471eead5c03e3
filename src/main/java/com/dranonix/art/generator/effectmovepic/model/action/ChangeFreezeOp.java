/*
 * Undoable change to the freeze paths and freeze mode together. Both path lists are copied at the
 * outer level only, so the inner TouchPointF lists stay shared with the caller. execute and undo
 * both pass true as the first argument to setFreezeState and differ only in which paths and mode
 * they apply.
 */
package com.dranonix.art.generator.effectmovepic.model.action;

import com.dranonix.art.generator.effectmovepic.activity.EditActions;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.TouchPointF;

import java.util.ArrayList;
import java.util.List;

public class ChangeFreezeOp extends BaseOp {

    public List<List<TouchPointF>> oriFreezePaths;
    public List<List<TouchPointF>> newFreezePaths;
    public int oriFreezeMode;
    public int newFreezeMode;

    public ChangeFreezeOp(List<List<TouchPointF>> oriFreezePaths, List<List<TouchPointF>> newFreezePaths, int oriFreezeMode, int newFreezeMode) {
        this.oriFreezePaths = new ArrayList<>(oriFreezePaths);
        this.newFreezePaths = new ArrayList<>(newFreezePaths);
        this.oriFreezeMode = oriFreezeMode;
        this.newFreezeMode = newFreezeMode;
    }

    @Override
    public void execute(EditActions editActions) {
        editActions.setFreezeState(true, newFreezePaths, newFreezeMode);
    }

    @Override
    public void undo(EditActions editActions) {
        editActions.setFreezeState(true, oriFreezePaths, oriFreezeMode);
    }
}
