/*
 * Integer on/off flags; FLAG_DEFAULT is set to the off value 0 after FLAG_ON and FLAG_OFF are
 * assigned.
 */
package com.dranonix.art.generator;

public final class Flags {
    public static final Integer FLAG_DEFAULT;
    public static final Integer FLAG_OFF;
    public static final Integer FLAG_ON;
    static {
        FLAG_ON = 1;
        FLAG_OFF = 0;
        FLAG_DEFAULT = Flags.FLAG_OFF;
    }
}
