package com.dranonix.art.generator.event;

/**
 * Posted on the EventBus after the saved lexicon collections change.
 */
public class CollectionRefreshEvent {
}
