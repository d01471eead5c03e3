/*
 * Holds a task state reply with stage, pos and sec.
 */
package com.dranonix.art.generator.http.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class QueryDreamStateResponse {

    @JsonIgnore
    public static final int TASK_FINISHED = -1;

    public int stage;
    public int pos;
    public int sec;
}
