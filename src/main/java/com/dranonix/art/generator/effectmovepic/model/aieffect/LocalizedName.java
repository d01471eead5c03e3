/*
 * Holds one display string per supported language, with JSON keys set by @JsonProperty. getName
 * picks the string for a language code and falls back to English.
 */
package com.dranonix.art.generator.effectmovepic.model.aieffect;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LocalizedName {

    @JsonProperty("en")
    public String en;
    @JsonProperty("zh")
    public String zh;
    @JsonProperty("zh-rHK")
    public String zhHK;
    @JsonProperty("ja")
    public String ja;
    @JsonProperty("de")
    public String de;
    @JsonProperty("ko-rKR")
    public String ko;

    public LocalizedName() {
        this.en = "";
        this.zh = "";
        this.zhHK = "";
        this.ja = "";
        this.de = "";
        this.ko = "";
    }

    /**
     * A null source leaves every field null rather than "", and getName still turns that into "".
     */
    public LocalizedName(LocalizedName name) {
        if (name != null) {
            this.en = name.en;
            this.zh = name.zh;
            this.zhHK = name.zhHK;
            this.ja = name.ja;
            this.de = name.de;
            this.ko = name.ko;
        }
    }

    public LocalizedName(String name) {
        this.en = name;
        this.zh = name;
        this.zhHK = name;
        this.ja = name;
        this.de = name;
        this.ko = name;
    }

    @JsonIgnore
    public String getName(String lan) {
        String name;
        if (TextUtils.equals(lan, "zh")) {
            name = zh;
        }else if (TextUtils.equals(lan, "zh-rHK")) {
            name = zhHK;
        } else if (TextUtils.equals(lan, "ja")) {
            name = ja;
        } else if (TextUtils.equals(lan, "de")) {
            name = de;
        } else if (TextUtils.equals(lan, "ko-rKR")) {
            name = ko;
        }  else {
            name = en;
        }
        if (TextUtils.isEmpty(name)){
            name = en;
        }
        return name == null ? "" : name;
    }

}
