/*
 * Holds the fields of a pro card query with purchase info; vt is read from ProCardManager when the
 * object is constructed, and uuid and gpd stay null until set.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.manager.ProCardManager;

import java.util.List;

public class QueryProCardRequest {

    public String uuid;
    public int pf = 2;
    public int vt = ProCardManager.getInstance().getCardType();
    public List<GPPurchaseFrontendInfo> gpd;
}
