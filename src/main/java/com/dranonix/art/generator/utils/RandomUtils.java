/*
 * Returns random numbers between two bounds given in either order, using one shared Random.
 */
package com.dranonix.art.generator.utils;

import app.text.StringUtils;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    public static float randomFloat(float start, float end) {
        float rs;
        // afterwards start holds the larger bound and end the smaller one
        if (!(end < start)) {
            float swap = end;
            end = start;
            start = swap;
        }
        // nextFloat is in [0, 1); the larger bound is passed first, and the smaller one second and
        // again as the last argument.
        rs = StringUtils.interpolate(start, end, RANDOM.nextFloat(), end);

        return rs;
    }

    public static int randomInt(int min, int max) {
        if (max < min) {
            int swap = max;
            max = min;
            min = swap;
        }
        // Both ends are inclusive: min 2 and max 5 give nextInt(4) + 2, so 2 to 5. max - min + 1
        // must stay a positive int or nextInt throws.
        return RANDOM.nextInt(max - min + 1) + min;
    }
}
