/*
 * Wraps a single public long timestamp, set in the constructor and mutable afterwards.
 */
package com.dranonix.art.generator.model;

public class TimestampModel {

    public long timestamp;

    public TimestampModel(long timestamp) {
        this.timestamp = timestamp;
    }

}
