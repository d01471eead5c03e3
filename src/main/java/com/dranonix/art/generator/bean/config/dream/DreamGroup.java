/*
 * Holds prompt and style lists and splits the prompts by their type field. Type 0 items go to the
 * normal list and type 1 items to the splash list, and null items are skipped. Each call builds a
 * new list, which is empty when prompts is null or empty. Styles is returned as stored and may be
 * null.
 */
package com.dranonix.art.generator.bean.config.dream;

import java.util.ArrayList;
import java.util.List;

public class DreamGroup {

    public List<DreamPromptItem> prompts;
    //风格
    public List<DreamStyleItem> styles;

    public List<DreamPromptItem> getNormalPrompts() {
        List<DreamPromptItem> list = new ArrayList<>();
        if (prompts == null || prompts.size() == 0) {
            return list;
        }
        for (DreamPromptItem item : prompts) {
            if (item == null || item.type != 0) {
                continue;
            }
            list.add(item);
        }
        return list;
    }

    public List<DreamPromptItem> getSplashPrompts() {
        List<DreamPromptItem> list = new ArrayList<>();
        if (prompts == null || prompts.size() == 0) {
            return list;
        }
        for (DreamPromptItem item : prompts) {
            if (item == null || item.type != 1) {
                continue;
            }
            list.add(item);
        }
        return list;
    }

    public List<DreamStyleItem> getStyles() {
        return styles;
    }
}
