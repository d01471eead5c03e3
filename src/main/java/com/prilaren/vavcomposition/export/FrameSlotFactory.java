/*
 * A singleton Supplier that returns a new, reset VideoRenderer.FrameSlot on each call;
 * assignFrameSlots uses it to fill the frame cache.
 */
package com.prilaren.vavcomposition.export;

import java.util.function.Supplier;

public final class FrameSlotFactory implements Supplier {
    public static final FrameSlotFactory FACTORY = new FrameSlotFactory();

    private FrameSlotFactory() {
    }

    @Override
    public final Object get() {
        return new VideoRenderer.FrameSlot();
    }
}
