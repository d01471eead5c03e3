package com.dranonix.art.generator.bean.lexicon;

import android.content.Context;
import android.text.TextUtils;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.http.UrlHelper;
import com.prilaren.common.AppContextHolder;

import e.d.a.a.o;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LexiconOption implements Serializable {
    private String optionId;
    private Map<String, String> displayPrompt;
    private List<LexiconPrompt> prompts;
    @o
    private boolean isMissOption;

    public Map<String, String> getDisplayPrompt() {
        return displayPrompt;
    }

    @o
    public String getDisplayPromptValue() {
        Context context = AppContextHolder.context;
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

    @o
    public String getImageThumbnailPath() {
        Map<String, String> displayPromptMap = getDisplayPrompt();
        if (displayPromptMap == null) return "";
        String text = displayPromptMap.get("en");
        if (TextUtils.isEmpty(text)) return "";
        text = "lexicon/thumbnail/" + new StringBuilder("sd_prompt_")
                .append(text.replace(" ", "_").replace("&_", ""))
                .toString().toLowerCase() + ".webp";
        return UrlHelper.resolve(text);
    }

    public String getOptionId() {
        return optionId;
    }

    public List<LexiconPrompt> getPrompts() {
        return prompts;
    }

    @o
    public boolean isMissOption() {
        return isMissOption;
    }

    public void setDisplayPrompt(Map<String, String> displayPrompt) {
        this.displayPrompt = displayPrompt;
    }

    @o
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
