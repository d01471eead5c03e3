package com.dranonix.art.generator.effectmovepic.model.action;

import com.dranonix.art.generator.effectmovepic.activity.EditActions;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.TouchPointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Freeze edit snapshot. Only the outer lists are copied, so the inner point lists are shared with
 * the caller.
 */
public class ChangeFreezeOp extends BaseOp {

    public List<List<TouchPointF>> oriFullEraserPathList;
    public List<List<TouchPointF>> newFullEraserPathList;
    public int oriFreezeMode;
    public int newFreezeMode;

    public ChangeFreezeOp(List<List<TouchPointF>> oriList, List<List<TouchPointF>> newList, int ori, int cur) {
        oriFullEraserPathList = new ArrayList<>(oriList);
        newFullEraserPathList = new ArrayList<>(newList);
        oriFreezeMode = ori;
        newFreezeMode = cur;
    }

    @Override
    public void execute(EditActions editActions) {
        // Both directions pass true as the first argument; only the path list and freeze mode
        // differ.
        editActions.setFreezeState(true, newFullEraserPathList, newFreezeMode);
    }

    @Override
    public void undo(EditActions editActions) {
        editActions.setFreezeState(true, oriFullEraserPathList, oriFreezeMode);
    }
}
