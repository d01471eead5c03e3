/*
 * A Serializable prompt entry holding an optionId, a prompt string and a per-language display map.
 * getDisplayPromptValue picks the display text for the language named by the app's language_key
 * resource, read through AppContext.context.
 */
package com.dranonix.art.generator.bean.lexicon;

import android.content.Context;
import android.text.TextUtils;

import com.dranonix.art.generator.R;
import com.prilaren.common.AppContext;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.HashMap;

public class LexiconPrompt implements Serializable {
    private String optionId;
    private String prompt;
    private HashMap<String, String> displayPrompt;

    public HashMap<String, String> getDisplayPrompt() {
        return displayPrompt;
    }

    @JsonIgnore
    public String getDisplayPromptValue() {
        // The guards match LexiconOption: a null context or map gives "", and an empty language
        // key becomes "en". There is no English fallback here, so language "fr" with {"en":"cat"}
        // returns "".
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
        return "";
    }

    public String getOptionId() {
        return optionId;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setDisplayPrompt(HashMap<String, String> displayPrompt) {
        this.displayPrompt = displayPrompt;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
