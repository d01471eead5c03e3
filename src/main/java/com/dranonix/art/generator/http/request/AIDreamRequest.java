/*
 * Holds the fields of a dream request; locale is computed when each instance is constructed, by
 * StringUtils.join of the app name, "_" and the default locale's country code.
 */
package com.dranonix.art.generator.http.request;

import com.prilaren.common.AppContext;

import app.text.StringUtils;

import java.util.Locale;

public class AIDreamRequest {

    public String uuid;
    public int iter = 1;
    public int pf = 2;
    public String prompt;
    public int vt;

    public String locale = StringUtils.join(
            AppContext.getAppName(), "_", Locale.getDefault().getCountry());
}
