package com.dranonix.art.generator.effectmovepic.model.aieffect;

/**
 * The AI effect placed on the move-picture clip. name is the effect's name in the config
 * (AIEffectConfig.getAIEffectByName); equality is by id (BaseResItem), so choosing the same effect
 * again keeps the same item.
 */
public class AIEffectItem extends BaseResItem {

    public String name;

    public AIEffectItem(int id, long glbBeginTime, String name) {
        super(id, glbBeginTime);
        this.name = name;
    }
}
