/*
 * Describes one prompt whose text is a map keyed by language, together with a type flag and a
 * directory name, and resolves that text for the current app language.
 */
package com.dranonix.art.generator.bean.config.dream;

import android.text.TextUtils;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.R;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public class DreamPromptItem implements Serializable {

    public Map<String, String> prompt;
    //splash prompt：1，普通prompt：0
    public int type;
    public String dirName;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || DreamPromptItem.class != o.getClass()) {
            return false;
        }
        DreamPromptItem that = (DreamPromptItem) o;
        String promptValue = getPromptValue();
        // A distinct item is equal only when its localized prompt is non-empty, so two items that
        // both lack text never compare equal. The text compared depends on the language active at
        // call time.
        boolean promptEquals = !TextUtils.isEmpty(promptValue) && promptValue.equals(that.getPromptValue());
        return type == that.type && promptEquals && Objects.equals(dirName, that.dirName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getPromptValue(), type, dirName);
    }

    public String getDirName() {
        return dirName;
    }

    //获取英文描述
    public String getPromptEnValue() {
        if (prompt == null) {
            return null;
        }
        return prompt.get("en");
    }

    //获取指定语言描述
    public String getPromptValue() {
        if (prompt == null) {
            return null;
        }
        // The key comes from the language_key string resource. For a map holding only "en", the
        // lookup misses and the English text is used instead, and the same fallback applies when
        // the localized entry is empty.
        String value = prompt.get(App.appContext.getString(R.string.language_key));
        if (TextUtils.isEmpty(value)) {
            value = prompt.get("en");
        }
        return value;
    }
}
