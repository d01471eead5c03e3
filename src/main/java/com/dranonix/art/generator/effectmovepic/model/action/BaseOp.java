/*
 * Common parent for edit operations; each subclass applies its change to an EditActions target in
 * execute and reverts it in undo.
 */
package com.dranonix.art.generator.effectmovepic.model.action;

import com.dranonix.art.generator.effectmovepic.activity.EditActions;

public abstract class BaseOp implements UndoAble {

    public abstract void execute(EditActions editActions);

    public abstract void undo(EditActions editActions);

}
