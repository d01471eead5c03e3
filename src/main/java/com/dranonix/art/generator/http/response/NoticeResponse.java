/*
 * Holds a notice payload, made of a title map and a tips map keyed by language tag plus a
 * forceShowManual flag. The Manual accessors pick one entry for the device's default locale and
 * fall back to fixed Chinese text.
 */
package com.dranonix.art.generator.http.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Locale;
import java.util.Map;

public class NoticeResponse {
    public Manual manual;
    public boolean forceShowManual;

    public static class Manual {
        public Map<String, String> title;
        public Map<String, String> tips;

        /**
         * Marked ignored so Jackson does not treat this derived text as a JSON property.
         */
        @JsonIgnore
        public String getLocalTitle() {
            if (title != null) {
                Locale locale = Locale.getDefault();
                // Language zh outside TW and HK reads zh-Hans, zh in TW or HK reads zh-Hant, and
                // any other language reads en; for example zh_CN gets zh-Hans and en_US gets en. A
                // missing key is not retried under another tag.
                if (locale.getLanguage().equals("zh") && !locale.getCountry().equals("TW") && !locale.getCountry().equals("HK")) {
                    if (title.containsKey("zh-Hans")) {
                        return title.get("zh-Hans");
                    }
                } else if (locale.getLanguage().equals("zh")) {

                    if (title.containsKey("zh-Hant")) {
                        return title.get("zh-Hant");
                    }

                } else {
                    if (title.containsKey("en")) {
                        return title.get("en");
                    }
                }
            }
            // Reached when title is null or the chosen tag is absent from the map.
            return "临时公告";
        }

        @JsonIgnore
        public String getLocalTips() {
            if (tips != null) {
                Locale locale = Locale.getDefault();
                if (locale.getLanguage().equals("zh") && !locale.getCountry().equals("TW") && !locale.getCountry().equals("HK")) {
                    if (tips.containsKey("zh-Hans")) {
                        return tips.get("zh-Hans");
                    }
                } else if (locale.getLanguage().equals("zh")) {

                    if (tips.containsKey("zh-Hant")) {
                        return tips.get("zh-Hant");
                    }

                } else {
                    if (tips.containsKey("en")) {
                        return tips.get("en");
                    }
                }
            }
            // Same selection and fallback rule as the title; this default is fixed Chinese text
            // whatever the locale.
            return "亲爱的用户，我们服务器被来源不明的黑客冲了T_T，我们不得不临时停服维护，加急更新防冲策略，暂停期间无法使用AI绘画服务，预计维护时间2~3小时。（如遇特殊情况，具体开服时间根据服务器实际维护时间为准，可能提前或延迟开服）\n\n虽然是被攻击了，但也是我们考虑不周，给大家带来的不便还请见谅，我们将尽快恢复服务，这个时段的用户我们后续也将给出一定补偿。感谢您一如既往的理解和支持。";
        }
    }
}
