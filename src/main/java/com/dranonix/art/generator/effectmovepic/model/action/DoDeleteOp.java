/*
 * Undoable deletion that can affect arrow paths and anchor points at once, storing copies of both
 * lists from before and after. execute and undo each set paths first and anchors second, so both
 * lists are restored as a pair from the same moment.
 */
package com.dranonix.art.generator.effectmovepic.model.action;

import android.graphics.PointF;

import com.dranonix.art.generator.effectmovepic.activity.EditActions;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.ArrowPath;

import java.util.ArrayList;
import java.util.List;

public class DoDeleteOp extends BaseOp {

    public List<ArrowPath> oriArrowPathList;
    public List<PointF> oriAnchorPoints;

    public List<ArrowPath> newArrowPathList;
    public List<PointF> newAnchorPoints;


    public DoDeleteOp(List<ArrowPath> oriArrowPathList, List<PointF> oriAnchorPoints,
                      List<ArrowPath> newArrowPathList, List<PointF> newAnchorPoints) {
        this.oriArrowPathList = new ArrayList<>(oriArrowPathList);
        this.oriAnchorPoints = new ArrayList<>(oriAnchorPoints);
        this.newArrowPathList = new ArrayList<>(newArrowPathList);
        this.newAnchorPoints = new ArrayList<>(newAnchorPoints);
    }

    @Override
    public void execute(EditActions editActions) {
        editActions.setArrowPaths(newArrowPathList);
        editActions.setAnchorPoints(newAnchorPoints);
    }

    @Override
    public void undo(EditActions editActions) {
        editActions.setArrowPaths(oriArrowPathList);
        editActions.setAnchorPoints(oriAnchorPoints);
    }
}
