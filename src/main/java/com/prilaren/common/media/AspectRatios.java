package com.prilaren.common.media;

/**
 * Turns an aspect (width / height) into a Ratio.
 */
public final class AspectRatios {

    private AspectRatios() {
    }

    /**
     * The aspect to three decimals, e.g. 1.5 gives 1500:1000.
     */
    public static Ratio fromAspect(float aspect) {
        return new Ratio(Math.round(aspect * 1000), 1000);
    }
}
