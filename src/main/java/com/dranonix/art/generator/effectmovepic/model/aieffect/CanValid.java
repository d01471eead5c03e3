package com.dranonix.art.generator.effectmovepic.model.aieffect;

/**
 * An item that can be marked unusable, e.g. when its media is missing.
 */
public interface CanValid {

    boolean isValid();

    void setValid(boolean valid);
}
