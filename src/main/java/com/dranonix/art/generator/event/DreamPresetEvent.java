package com.dranonix.art.generator.event;

/**
 * A preset picture (an unidream:// result) is being shown for a task.
 */
public class DreamPresetEvent {
}
