package com.dranonix.art.generator.movepic.event;

/**
 * Posted on the EventBus when the move-picture edit state changed and a paused preview should
 * redraw.
 */
public class AIEffectPreviewEvent {
}
