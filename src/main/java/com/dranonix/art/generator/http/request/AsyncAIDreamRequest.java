/*
 * Holds the fields of an asynchronous dream request; locale is built at construction from the app
 * name, "_" and the country code, as in AIDreamRequest.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.manager.ProCardManager;
import com.prilaren.common.AppContext;

import app.text.StringUtils;

import java.util.List;
import java.util.Locale;

public class AsyncAIDreamRequest {

    public String uuid;
    public int iter = 100;
    public int ct;
    public int pf = 2;
    public String prompt;
    public String promptText;
    public String promptStyle;
    /**
     * Read from ProCardManager once, when the object is constructed, so a card type change made
     * afterwards is not seen by an existing request.
     */
    public int vt = ProCardManager.getInstance().getCardType();
    public List<GPPurchaseFrontendInfo> gpd;

    public String locale = StringUtils.join(
            AppContext.getAppName(), "_", Locale.getDefault().getCountry());
}
