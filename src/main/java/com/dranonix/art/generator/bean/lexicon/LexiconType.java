/*
 * A Serializable lexicon type holding an id, a per-language prompt map and a list of organization
 * id strings. getDisplayPrompt resolves the text for the app's language_key resource with the same
 * guards as LexiconName and no English fallback.
 */
package com.dranonix.art.generator.bean.lexicon;

import android.content.Context;
import android.text.TextUtils;

import com.dranonix.art.generator.R;
import com.prilaren.common.AppContext;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class LexiconType implements Serializable {
    private String id;
    private HashMap<String, String> prompt;
    private List<String> organizationList;

    /**
     * Stores the given map and list references as they are, so later changes by the caller show
     * through.
     */
    public LexiconType(String id, HashMap<String, String> prompt, List<String> organizationList) {

        this.id = id;
        this.prompt = prompt;
        this.organizationList = organizationList;
    }

    @JsonIgnore
    public String getDisplayPrompt() {
        // A null context or prompt map gives "", and an empty language key becomes "en". A missing
        // entry gives "", so language "ja" with only {"en":"Style"} returns "".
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

    public List<String> getOrganizationList() {
        return organizationList;
    }

    /**
     * Returns the raw HashMap type, so callers get unchecked keys and values unless they cast.
     */
    public HashMap getPrompt() {
        return prompt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrganizationList(List<String> organizationList) {
        this.organizationList = organizationList;
    }

    public void setPrompt(HashMap<String, String> prompt) {
        this.prompt = prompt;
    }

    public LexiconType() {
    }
}
