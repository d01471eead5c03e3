/*
 * Loads the effect catalogue once from an asset JSON file into static fields and answers lookups
 * by effect name. getAiEffectCategoryList triggers loadConfig lazily. loadConfig parses the
 * categories and drops effects whose supportVerGP exceeds 26, as well as categories left empty. It
 * tags each kept bean with its category name and indexes it in a map under "category&name".
 * getAIEffectByName tries that map first, then scans the list by plain name.
 */
package com.dranonix.art.generator.effectmovepic.model.aieffect;

import android.text.TextUtils;

import com.prilaren.utils.EncryptShaderUtil;
import com.prilaren.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AIEffectConfig {
    private static final String TAG = AIEffectConfig.class.getName();

    private static List<AIEffectCategory> aiEffectCategoryList;
    private static Map<String, AIEffectBean> aiEffectBeanMap;

    public static AIEffectBean getAIEffectByName(String effectName) {
        if (TextUtils.isEmpty(effectName)) {
            return null;
        }
        // The map exists only after a load, so a composite "category&name" key resolves only once
        // getAiEffectCategoryList has run. Before that, such a key falls through to the "&" check
        // below and returns null.
        if (aiEffectBeanMap != null && aiEffectBeanMap.containsKey(effectName)) {
            return aiEffectBeanMap.get(effectName);
        }
        // A name containing "&" is a composite key that missed the map, and the plain-name scan
        // below could not match it.
        if (effectName.contains("&")) {
            return null;
        }
        // Plain names are matched across all categories, and the first hit wins.
        for (AIEffectCategory category : getAiEffectCategoryList()) {
            for (AIEffectBean effect : category.getData()) {
                if (effect.getName().equals(effectName)) {
                    return effect;
                }
            }
        }
        return null;
    }

    public static List<AIEffectCategory> getAiEffectCategoryList() {
        if (aiEffectCategoryList == null) {
            loadConfig();
        }
        //容错处理
        if (aiEffectCategoryList == null) {
            return new ArrayList<>();
        }
        return aiEffectCategoryList;
    }

    private static void loadConfig() {
        String jsonString = EncryptShaderUtil.instance.getShaderStringFromAsset("config/ai_effect/ai_effect_config.json");
        aiEffectCategoryList = JsonUtil.fromJsonWithTypes(jsonString, ArrayList.class, AIEffectCategory.class);
        if (aiEffectCategoryList != null) {
            aiEffectBeanMap = new HashMap<>();
            for (Iterator<AIEffectCategory> categoryIterator = aiEffectCategoryList.iterator(); categoryIterator.hasNext(); ) {
                AIEffectCategory category = categoryIterator.next();
                if (category != null && category.getData() != null) {
                    for (Iterator<AIEffectBean> beanIterator = category.getData().iterator(); beanIterator.hasNext(); ) {
                        AIEffectBean bean = beanIterator.next();
                        // keep only effects supported by this app version
                        if (26 >= bean.getSupportVerGP()) {
                            bean.setCategory(category.getName());
                            // Keys use the localized category name current at load time, so
                            // category "Art" and effect "glow" give "Art&glow".
                            aiEffectBeanMap.put(category.getName() + "&" + bean.getName(), bean);
                        } else {
                            beanIterator.remove();
                        }
                    }
                }
                // This runs after filtering, so a category whose effects were all removed is
                // dropped as well.
                if (category == null || category.getData() == null || category.getData().size() == 0) {
                    categoryIterator.remove();
                }
            }
        }
    }
}
