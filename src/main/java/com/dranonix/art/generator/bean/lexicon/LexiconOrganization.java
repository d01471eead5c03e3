/*
 * A bean holding an id and a list of LexiconSort objects, exposed through plain getters and
 * setters with no checks or copying.
 */
package com.dranonix.art.generator.bean.lexicon;

import java.util.List;

public class LexiconOrganization {
    private String id;
    private List<LexiconSort> sortList;

    public String getId() {
        return id;
    }

    public List<LexiconSort> getSortList() {
        return sortList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSortList(List<LexiconSort> sortList) {
        this.sortList = sortList;
    }
}
