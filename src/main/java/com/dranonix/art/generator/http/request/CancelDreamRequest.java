/*
 * Holds the fields that cancel a dream task by key; vt is read from ProCardManager at
 * construction.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.manager.ProCardManager;

public class CancelDreamRequest {

    public String uuid;
    public int pf = 2;
    public int vt = ProCardManager.getInstance().getCardType();
    public String key;
}
