/*
 * Describes a style with a numeric id, an image file name and a language-keyed prompt map.
 * Equality and hashing rest on the id alone. The image path is built under a fixed thumbnail
 * directory before it is encoded.
 */
package com.dranonix.art.generator.bean.config.dream;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.R;
import com.dranonix.art.generator.http.ParamEncoder;

import java.io.File;
import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public class DreamStyleItem implements Serializable {

    @JsonIgnore
    public static final int NO_STYLE_ID = 1000;
    public int id;
    public String imageName;
    public Map<String, String> prompt;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || DreamStyleItem.class != o.getClass()) {
            return false;
        }
        DreamStyleItem that = (DreamStyleItem) o;
        // Only id is compared, so two styles with different names or prompts but the same id are
        // equal and hash alike.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    private static final String BASE_DIR = "thumbnail/ai_dream";

    public int getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageUrl() {
        // Joins BASE_DIR, the platform separator and imageName, e.g. thumbnail/ai_dream/x.jpg on
        // Android, then passes the path to ParamEncoder. A null imageName puts the text null into
        // the path.
        return ParamEncoder.encode(new StringBuilder(BASE_DIR).append(File.separator).append(imageName).toString());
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
        // Falls back to the "en" entry when the current-language entry is missing or empty, and
        // returns null when no map is set.
        String value = prompt.get(App.appContext.getString(R.string.language_key));
        if (TextUtils.isEmpty(value)) {
            value = prompt.get("en");
        }
        return value;
    }
}
