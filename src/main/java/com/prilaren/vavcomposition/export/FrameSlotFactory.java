package com.prilaren.vavcomposition.export;

import b.h.g.g_2;

/**
 * Shared factory used by assignFrameSlots; each get returns a new, reset FrameSlot.
 */
public final class FrameSlotFactory implements g_2 {
    public static final FrameSlotFactory FACTORY = new FrameSlotFactory();

    private FrameSlotFactory() {
    }

    @Override
    public final Object get() {
        return new VideoRenderer.FrameSlot();
    }
}
