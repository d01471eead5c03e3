/*
 * Describes one sort with an id, a selection count, a UI type code and a list of option id
 * strings. Only the count getter adds logic.
 */
package com.dranonix.art.generator.bean.lexicon;

import java.util.List;

public class LexiconSort {
    private String id;
    private int selectCount;
    private int typeUI;
    private List<String> optionList;

    public String getId() {
        return id;
    }

    public List<String> getOptionList() {
        return optionList;
    }

    public int getSelectCount() {
        // A zero or negative stored count reads as 1, so an unset field (0) gives 1 while 3 gives
        // 3. The setter still stores the raw value.
        if (selectCount <= 0) {
            return 1;
        }
        return selectCount;
    }

    public int getTypeUI() {
        return typeUI;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public void setTypeUI(int typeUI) {
        this.typeUI = typeUI;
    }
}
