/*
 * Undoable speed change that keeps the speed from before and after, applying curSpeed on execute
 * and restoring oriSpeed on undo.
 */
package com.dranonix.art.generator.effectmovepic.model.action;

import com.dranonix.art.generator.effectmovepic.activity.EditActions;

public class ChangeSpeedOp extends BaseOp {

    public float oriSpeed;
    public float curSpeed;

    public ChangeSpeedOp(float ori, float cur) {
        oriSpeed = ori;
        curSpeed = cur;
    }

    @Override
    public void execute(EditActions editActions) {
        editActions.setSpeed(curSpeed);
    }

    @Override
    public void undo(EditActions editActions) {
        editActions.setSpeed(oriSpeed);
    }
}
