package com.dranonix.art.generator.export;

import android.opengl.GLES20;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Test shadow: gives each (program, uniform name) its own location and records the last float
 * uploaded to each location, so a test can read what a uniform received.
 */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
    private static final AtomicInteger nextLocation = new AtomicInteger(1);
    private static final Map<String, Integer> locations = new ConcurrentHashMap<>();
    private static final Map<Integer, Float> values = new ConcurrentHashMap<>();

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return locations.computeIfAbsent(program + ":" + name, key -> nextLocation.getAndIncrement());
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        values.put(location, x);
    }

    static void reset() {
        locations.clear();
        values.clear();
    }

    /**
     * The last value uploaded to the uniform of this name (in whichever program declared it), or
     * null.
     */
    static Float uniform(String name) {
        for (Map.Entry<String, Integer> entry : locations.entrySet()) {
            if (entry.getKey().endsWith(":" + name) && values.containsKey(entry.getValue())) {
                return values.get(entry.getValue());
            }
        }
        return null;
    }
}
