/*
 * Holds an id and a per-language prompt map. getDisplayPrompt uses the app's language_key string
 * resource, read through the global AppContext.context, to choose the text to show.
 */
package com.dranonix.art.generator.bean.lexicon;

import android.content.Context;
import android.text.TextUtils;

import com.dranonix.art.generator.R;
import com.prilaren.common.AppContext;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;

public class LexiconName {
    private String id;
    private HashMap<String, String> prompt;

    public LexiconName() {

    }

    @JsonIgnore
    public String getDisplayPrompt() {
        // Guard order: a null context returns "", then a null map returns "", then an empty
        // language key falls back to "en". A missing or empty entry for the chosen language gives
        // "" with no English fallback; for example, language "de" with {"en":"Cat"} returns "".
        Context context = AppContext.context;
        if (context == null) {
            return "";
        }
        String language = context.getString(R.string.language_key);
        if (prompt == null) {
            return "";
        }
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        String text = prompt.get(language);
        if (!TextUtils.isEmpty(text)) {
            return text;
        } else {
            return "";
        }
    }

    public String getId() {
        return id;
    }

    public HashMap<String, String> getPrompt() {
        return prompt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrompt(HashMap<String, String> prompt) {
        this.prompt = prompt;
    }

    public LexiconName(String id, HashMap<String, String> prompt) {
        this.id = id;
        this.prompt = prompt;
    }
}
