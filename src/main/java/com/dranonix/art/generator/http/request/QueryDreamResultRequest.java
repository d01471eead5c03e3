/*
 * Holds the fields that ask for a dream task's result by key; uuid and vt are both read from
 * ProCardManager at construction.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.manager.ProCardManager;

public class QueryDreamResultRequest {

    /**
     * Unlike the other request types, uuid starts filled with the account id, so callers need set
     * only key.
     */
    public String uuid = ProCardManager.getInstance().getAccountId();
    public int pf = 2;
    public int vt = ProCardManager.getInstance().getCardType();
    public String key;
}
