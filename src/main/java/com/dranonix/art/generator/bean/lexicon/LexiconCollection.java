/*
 * Holds one saved lexicon collection as plain fields with getters and setters. Being Serializable,
 * it can be written with Java serialization; each field is a String, a long, an int or a List of
 * String.
 */
package com.dranonix.art.generator.bean.lexicon;

import java.io.Serializable;
import java.util.List;

/**
 * A saved set of lexicon options: its name, mode (1 NAI, else SD), type and the option ids with
 * their display names (parallel lists).
 */
public class LexiconCollection implements Serializable {
    private String id;
    private long createTime;
    private String collectionName;
    /**
     * Defaults to 0, which counts as SD until it is set to 1.
     */
    private int mode;
    private String lexiconTypeId;
    /**
     * Entry i here and entry i of optionNameList describe the same option, so the two lists keep
     * the same length and order.
     */
    private List<String> optionList;
    private List<String> optionNameList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getLexiconTypeId() {
        return lexiconTypeId;
    }

    public void setLexiconTypeId(String lexiconTypeId) {
        this.lexiconTypeId = lexiconTypeId;
    }

    public List<String> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<String> optionList) {
        // Stores the given list itself, not a copy, so later changes by the caller show through
        // getOptionList.
        this.optionList = optionList;
    }

    public List<String> getOptionNameList() {
        return optionNameList;
    }

    public void setOptionNameList(List<String> optionNameList) {
        this.optionNameList = optionNameList;
    }
}
