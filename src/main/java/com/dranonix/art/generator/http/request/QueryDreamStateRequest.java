/*
 * Holds the fields that ask for a dream task's state by key; vt comes from ProCardManager at
 * construction.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.manager.ProCardManager;

public class QueryDreamStateRequest {

    public String uuid;
    public int pf = 2;
    public int vt = ProCardManager.getInstance().getCardType();
    public String key;
}
