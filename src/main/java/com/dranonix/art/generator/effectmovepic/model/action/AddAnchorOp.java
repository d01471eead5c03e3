/*
 * Undoable edit that swaps the anchor point list between its states before and after an addition.
 * The constructor copies both lists, so later changes to the caller's lists do not alter what
 * execute and undo restore. The PointF objects themselves are shared with the caller.
 */
package com.dranonix.art.generator.effectmovepic.model.action;

import android.graphics.PointF;

import com.dranonix.art.generator.effectmovepic.activity.EditActions;

import java.util.ArrayList;
import java.util.List;

public class AddAnchorOp extends BaseOp {

    public final List<PointF> oriAnchorPoints;
    public final List<PointF> newAnchorPoints;

    public AddAnchorOp(List<PointF> oriAnchorPoints,  List<PointF> newAnchorPoints) {
        this.oriAnchorPoints = new ArrayList<>(oriAnchorPoints);
        this.newAnchorPoints = new ArrayList<>(newAnchorPoints);
    }

    @Override
    public void execute(EditActions editActions) {
        editActions.setAnchorPoints(newAnchorPoints);
    }

    @Override
    public void undo(EditActions editActions) {
        editActions.setAnchorPoints(oriAnchorPoints);
    }
}
