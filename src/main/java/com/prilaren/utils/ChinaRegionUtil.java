/*
 * Decides whether the device belongs to mainland China, either from the configured locale's
 * country or from the SIM's operator code.
 */
package com.prilaren.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.prilaren.common.AppContext;

import java.util.Locale;

/** 判断国内
 *
 * 1.地区
 * 2.国内sim卡
 */
public class ChinaRegionUtil {
    public static boolean isChinaLocale() {
        Context context = AppContext.context;
        String country = context.getResources().getConfiguration().locale.getCountry();
        // Matches when the country code contains "CN", compared in upper case.
        return !TextUtils.isEmpty(country) && country.toUpperCase(Locale.US).contains("CN");
    }

    /** 是否国内sim卡，无sim卡时返回false */
    public static boolean isChinaCarrier() {
        String operator = null;

        Context context = AppContext.context;
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneMgr != null) {
            try {
                operator = phoneMgr.getSimOperator();
            } catch (Exception e) {}
        }
        boolean isChinaSim = false;
        boolean hasSim = true;
        // An absent, empty or "null"-containing operator string counts as no SIM, so the result is
        // false.
        if (operator == null
                || operator.equals("")
                || operator.toLowerCase(Locale.US).contains("null")) {
            hasSim = false;
        } else {
            // The operator string begins with the mobile country code; 460 is the code assigned to
            // China.
            isChinaSim = operator.startsWith("460");
        }

        return hasSim && isChinaSim;
    }
}
