package com.dranonix.art.generator.http.response;

import c.c.a.a.o;

/**
 * stage is compared against TASK_FINISHED to tell when polling can stop.
 */
public class QueryDreamStateResponse {

    /**
     * This is a static constant, so it is not a per-response field.
     */
    @o
    public static final int TASK_FINISHED = -1;

    public int stage;
    public int pos;
    public int sec;
}
