/*
 * Undoable edit holding arrow path lists from before and after a path was added. execute pushes
 * the later list to EditActions and undo pushes the earlier one. Both are shallow copies taken at
 * construction, so either can be replayed repeatedly in any order.
 */
package com.dranonix.art.generator.effectmovepic.model.action;

import com.dranonix.art.generator.effectmovepic.activity.EditActions;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.ArrowPath;

import java.util.ArrayList;
import java.util.List;

public class AddPathOp extends BaseOp {

    public final List<ArrowPath> oriArrowPathList;
    public final List<ArrowPath> newArrowPathList;

    public AddPathOp(List<ArrowPath> oriArrowPathList, List<ArrowPath> newArrowPathList) {
        this.oriArrowPathList = new ArrayList<>(oriArrowPathList);
        this.newArrowPathList = new ArrayList<>(newArrowPathList);
    }

    @Override
    public void execute(EditActions editActions) {
        editActions.setArrowPaths(newArrowPathList);
    }

    @Override
    public void undo(EditActions editActions) {
        editActions.setArrowPaths(oriArrowPathList);
    }
}
