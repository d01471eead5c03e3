package com.prilaren.common.media;

/**
 * A ratio of two whole numbers, such as an aspect ratio 16:9.
 */
public class Ratio {
    private final int numerator;
    private final int denominator;

    public Ratio(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public float floatValue() {
        return numerator * 1f / denominator;
    }
}
