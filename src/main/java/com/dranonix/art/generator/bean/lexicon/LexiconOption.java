/*
 * A Serializable lexicon option with an id, per-language display texts and a list of
 * LexiconPrompt. It derives two values from the display map: the text for the app's language_key
 * resource, and an encoded thumbnail path built from the English text. The isMissOption flag is
 * marked @JsonIgnore, so Jackson neither reads nor writes it.
 */
package com.dranonix.art.generator.bean.lexicon;

import android.content.Context;
import android.text.TextUtils;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.http.ParamEncoder;
import com.prilaren.common.AppContext;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LexiconOption implements Serializable {
    private String optionId;
    private Map<String, String> displayPrompt;
    private List<LexiconPrompt> prompts;
    @JsonIgnore
    private boolean isMissOption;

    public Map<String, String> getDisplayPrompt() {
        return displayPrompt;
    }

    @JsonIgnore
    public String getDisplayPromptValue() {
        // Guard order: a null context or a null map gives "", and an empty language key becomes
        // "en". The language entry is tried first and then "en", and "" is returned only when both
        // are empty. This English fallback sets it apart from LexiconPrompt and LexiconName.
        Context context = AppContext.context;
        if (context == null) {
            return "";
        }
        String language = context.getString(R.string.language_key);
        if (displayPrompt == null) {
            return "";
        }
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        String prompt = displayPrompt.get(language);
        if (!TextUtils.isEmpty(prompt)) {
            return prompt;
        }
        prompt = displayPrompt.get("en");
        if (!TextUtils.isEmpty(prompt)) {
            return prompt;
        }
        return "";
    }

    @JsonIgnore
    public String getImageThumbnailPath() {
        Map<String, String> displayPromptMap = getDisplayPrompt();
        if (displayPromptMap == null) return "";
        String text = displayPromptMap.get("en");
        if (TextUtils.isEmpty(text)) return "";
        // Example: the English text "Oil & Painting" has its spaces replaced to give
        // "Oil_&_Painting", then "&_" is removed to give "Oil_Painting". Lowercasing gives
        // "sd_prompt_oil_painting", and the final path is
        // lexicon/thumbnail/sd_prompt_oil_painting.webp. Locale.ROOT keeps the lowercasing the
        // same on every device locale.
        text = "lexicon/thumbnail/" + new StringBuilder("sd_prompt_")
                .append(text.replace(" ", "_").replace("&_", ""))
                .toString().toLowerCase(Locale.ROOT) + ".webp";
        return ParamEncoder.encode(text);
    }

    public String getOptionId() {
        return optionId;
    }

    public List<LexiconPrompt> getPrompts() {
        return prompts;
    }

    @JsonIgnore
    public boolean isMissOption() {
        return isMissOption;
    }

    public void setDisplayPrompt(Map<String, String> displayPrompt) {
        this.displayPrompt = displayPrompt;
    }

    @JsonIgnore
    public void setMissOption(boolean missOption) {
        isMissOption = missOption;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setPrompts(List<LexiconPrompt> prompts) {
        this.prompts = prompts;
    }
}
