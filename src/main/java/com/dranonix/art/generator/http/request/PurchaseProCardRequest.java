/*
 * Holds the fields of a pro card purchase: count, sku and purchase info list; vt is read from
 * ProCardManager when the object is constructed.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.manager.ProCardManager;

import java.util.List;

public class PurchaseProCardRequest {
    public String uuid;
    public int cnt;
    public String sku;
    public List<GPPurchaseFrontendInfo> gpd;
    public int vt = ProCardManager.getInstance().getCardType();
}
