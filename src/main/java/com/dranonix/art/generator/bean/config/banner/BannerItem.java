/*
 * Describes one home banner read from configuration: an image name turned into an encoded path, a
 * jump type, per-language titles, and an optional country allow-list. isShow decides visibility by
 * comparing the device's country with that list, and getTitle picks the title for the app's
 * current language.
 */
package com.dranonix.art.generator.bean.config.banner;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.http.ParamEncoder;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BannerItem {

    /**
     * 照片名
     */
    private String imageName;
    private @BannerJumpType
    int jumpType;


    /**
     * 标题
     */
    private Map<String, String> title;

    private boolean limitArea;
    private List<String> showAreaISO2List;

    public String getImageName() {
        return imageName;
    }

    public String getImagePath() {
        //进行encode
        String entity = "image/banner/" + imageName;
        // Encodes the whole relative path, folder included, not just the name.
        return ParamEncoder.encode(entity);
    }


    public int getJumpType() {
        return jumpType;
    }


    public boolean isLimitArea() {
        return limitArea;
    }


    public List<String> getShowAreaISO2List() {
        return showAreaISO2List;
    }


    public String getTitle(Context context) {
        if (null == title) {
            return null;
        }
        String result;
        // Looks up the language code from the app's language_key string resource; a missing or
        // empty entry falls back to the "en" title, which may itself be null.
        result = title.get(context.getString(R.string.language_key));
        if (TextUtils.isEmpty(result)) {
            result = title.get("en");
        }
        return result;
    }


    public Map<String, String> getTitle() {
        return title;
    }


    public boolean isShow() {
        // Unlimited banners always show, whatever the device country.
        if (!limitArea) {
            return true;
        }
        //受限且没有可展示地区时不展示
        if (null == showAreaISO2List || showAreaISO2List.size() == 0) {
            return false;
        }
        // The country comes from the SIM first, then from the network, each upper-cased with the
        // US locale, and defaults to US when both are missing or empty.
        TelephonyManager telephonyManager = (TelephonyManager) App.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = null;
        if (telephonyManager != null) {
            countryIso = telephonyManager.getSimCountryIso();
            if (countryIso != null) {
                countryIso = countryIso.toUpperCase(Locale.US);
            }
        }

        if (countryIso == null || countryIso.isEmpty()) {
            telephonyManager = (TelephonyManager) App.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            countryIso = null;
            if (telephonyManager != null) {
                countryIso = telephonyManager.getNetworkCountryIso();
                if (countryIso != null) {
                    countryIso = countryIso.toUpperCase(Locale.US);
                }
            }
        }
        if (countryIso == null || countryIso.isEmpty()) {
            countryIso = "US";
        }

        // Matching is exact and case-sensitive, so list entries must be upper-case: with the list
        // ["US","CA"] and SIM country "ca", the code becomes CA and the banner shows.
        for (String c : showAreaISO2List) {
            if (countryIso.equals(c)) {
                return true;
            }
        }
        return false;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setLimitArea(boolean limitArea) {
        this.limitArea = limitArea;
    }

    public void setShowAreaISO2List(List<String> showAreaISO2List) {
        this.showAreaISO2List = showAreaISO2List;
    }

    public void setTitle(Map<String, String> title) {
        this.title = title;
    }
}
