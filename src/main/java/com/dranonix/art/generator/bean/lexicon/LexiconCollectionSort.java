/*
 * Groups one LexiconSort with a show flag, the options offered for it, and the options chosen from
 * them. The chosen list is final, starts empty and has no setter, so selections change only by
 * mutating the list that getLexiconOptionSelects returns.
 */
package com.dranonix.art.generator.bean.lexicon;

import java.util.ArrayList;
import java.util.List;

public class LexiconCollectionSort {
    private boolean onShow;
    private LexiconSort lexiconSort;
    /**
     * Starts empty, so its getter gives null only if the three-argument constructor was passed
     * null.
     */
    private List<LexiconOption> lexiconOption = new ArrayList<>();
    private final List<LexiconOption> lexiconOptionSelects = new ArrayList<>();

    public LexiconCollectionSort() {
    }

    public List<LexiconOption> getLexiconOption() {
        return lexiconOption;
    }

    /**
     * Returns the live list itself; adding to or clearing it changes this object's selections.
     */
    public List<LexiconOption> getLexiconOptionSelects() {
        return lexiconOptionSelects;
    }

    public LexiconSort getLexiconSort() {
        return lexiconSort;
    }

    public boolean isOnShow() {
        return onShow;
    }

    public void setLexiconSort(LexiconSort lexiconSort) {
        this.lexiconSort = lexiconSort;
    }

    public void setOnShow(boolean onShow) {
        this.onShow = onShow;
    }

    public LexiconCollectionSort(boolean onShow, LexiconSort lexiconSort) {
        this.onShow = onShow;
        this.lexiconSort = lexiconSort;
    }

    public LexiconCollectionSort(boolean onShow, LexiconSort lexiconSort, List<LexiconOption> lexiconOption) {
        this.onShow = onShow;
        this.lexiconSort = lexiconSort;
        this.lexiconOption = lexiconOption;
    }
}
