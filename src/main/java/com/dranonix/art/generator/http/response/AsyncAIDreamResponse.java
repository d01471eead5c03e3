/*
 * Holds a dream task submission reply: the task key, the pos and sec values and the card info.
 */
package com.dranonix.art.generator.http.response;

import com.dranonix.art.generator.bean.procard.ProCardInfo;

public class AsyncAIDreamResponse {

    public String key;
    public int pos;
    public int sec;
    public ProCardInfo procards;
}
