/*
 * A mutable holder of public text fields and a list of items. Each item records start and end ints
 * with two strings.
 */
package com.dranonix.art.generator.bean.lexicon;

import java.util.List;

public class LexiconTranslate {
    public String remainText;
    public String remainBaiduText;
    public String replaceText;
    public String lexiconText;
    public String displayText;
    public List<LexiconTranslateItem> lexiconTranslateItemList;

    public static class LexiconTranslateItem {
        public int start;
        public int end;
        public String text;
        public String promptText;

        /**
         * Produces text such as LexiconTranslateItem{start=0, end=3, text='cat', promptText='x'};
         * null strings print as 'null'.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("LexiconTranslateItem{");
            sb.append("start=").append(start);
            sb.append(", end=").append(end);
            sb.append(", text='").append(text).append('\'');
            sb.append(", promptText='").append(promptText).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
