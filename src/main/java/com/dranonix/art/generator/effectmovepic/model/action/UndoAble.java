package com.dranonix.art.generator.effectmovepic.model.action;

import com.dranonix.art.generator.effectmovepic.activity.EditActions;

/**
 * An edit that can be applied and taken back through the editor's EditActions.
 */
public interface UndoAble {

    void execute(EditActions editActions);

    void undo(EditActions editActions);
}
