/*
 * Holds one named group of effects, and getName resolves the localized name with the
 * multi_language_key language code, returning "" when no name is set.
 */
package com.dranonix.art.generator.effectmovepic.model.aieffect;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.R;

import java.util.List;

public class AIEffectCategory {
    private LocalizedName name;
    private List<AIEffectBean> data;

    public List<AIEffectBean> getData() {
        return data;
    }

    public String getName() {
        return name == null ? "" : name.getName(App.appContext.getString(R.string.multi_language_key));
    }

    public void setData(List<AIEffectBean> data) {
        this.data = data;
    }

    public void setName(LocalizedName name) {
        this.name = name;
    }

}
