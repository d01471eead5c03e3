package com.prilaren.core.scene;

import java.util.Arrays;

public class TextureSizeBucket {

    /**
     * Must stay sorted ascending, because nearestBucketSize binary-searches it.
     */
    private static final int[] SIZE_BUCKETS = new int[] {
            10_000, 40_000, 90_000, 250_000, 640_000, 1_690_000, 4_410_000, 11_560_000,
    };

    // Returns the bucket pixel count closest to the given one; ties go to the smaller bucket.
    public static int nearestBucketSize(int pixels) {
        int index = Arrays.binarySearch(SIZE_BUCKETS, pixels);
        if (index < 0) {
            // Insertion point, meaning the first bucket above pixels. For example, 100_000 gives
            // 3, then 90_000 wins over 250_000. Inputs below or above the table clamp to its ends.
            index = -index - 1;
            if (index == SIZE_BUCKETS.length) {
                index = SIZE_BUCKETS.length - 1;
            } else if (index > 0
                    && Math.abs(SIZE_BUCKETS[index - 1] - pixels) <= Math.abs(SIZE_BUCKETS[index] - pixels)) {
                index = index - 1;
            }
        }
        return SIZE_BUCKETS[index];
    }
}
