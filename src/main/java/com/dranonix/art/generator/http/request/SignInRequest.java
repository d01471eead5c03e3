package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.manager.ProCardManager;

import java.util.List;

/**
 * Request body for sign-in; each field is sent under its own name.
 */
public class SignInRequest {
    public String uuid;
    public int pf = 2;
    /**
     * vt is captured from ProCardManager when this object is constructed.
     */
    public int vt = ProCardManager.getInstance().getCardType();
    public int op;
    public List<GPPurchaseFrontendInfo> gpd;
}
