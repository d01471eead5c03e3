/*
 * Undoable switch of the AI effect item: execute passes the new item to EditActions and undo
 * passes the previous one. Unlike the list-based operations, it stores the references as given, so
 * either item is null if the caller passed null.
 */
package com.dranonix.art.generator.effectmovepic.model.action;

import com.dranonix.art.generator.effectmovepic.activity.EditActions;
import com.dranonix.art.generator.effectmovepic.model.aieffect.AIEffectItem;

public class ChangeEffectOp extends BaseOp {

    public final AIEffectItem newAiEffectItem;
    public final AIEffectItem oriAiEffectItem;

    public ChangeEffectOp(AIEffectItem oriAiEffectItem, AIEffectItem newAiEffectItem) {
        this.oriAiEffectItem = oriAiEffectItem;
        this.newAiEffectItem = newAiEffectItem;
    }

    @Override
    public void execute(EditActions editActions) {
        editActions.setEffectItem(newAiEffectItem);
    }

    @Override
    public void undo(EditActions editActions) {
        editActions.setEffectItem(oriAiEffectItem);
    }
}
