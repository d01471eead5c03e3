/*
 * A Serializable state record of a mode int, a LexiconType, lists of LexiconOption and
 * LexiconPrompt, and two display strings. LexiconType, LexiconOption and LexiconPrompt are
 * themselves Serializable, but Java serialization also needs the runtime list classes to be
 * Serializable.
 */
package com.dranonix.art.generator.bean.lexicon;

import java.io.Serializable;
import java.util.List;

public class LexiconUseState implements Serializable {
    private int mode;
    private LexiconType lexiconType;
    private List<LexiconOption> lexiconOptions;
    private List<LexiconPrompt> lexiconPrompts;
    private String displayText;
    private String displayMainText;

    public String getDisplayMainText() {
        return displayMainText;
    }

    public String getDisplayText() {
        return displayText;
    }

    public List<LexiconOption> getLexiconOptions() {
        return lexiconOptions;
    }

    public List<LexiconPrompt> getLexiconPrompts() {
        return lexiconPrompts;
    }

    public LexiconType getLexiconType() {
        return lexiconType;
    }

    public int getMode() {
        return mode;
    }

    public void setDisplayMainText(String displayMainText) {
        this.displayMainText = displayMainText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list change this
     * state.
     */
    public void setLexiconOptions(List<LexiconOption> lexiconOptions) {
        this.lexiconOptions = lexiconOptions;
    }

    public void setLexiconPrompts(List<LexiconPrompt> lexiconPrompts) {
        this.lexiconPrompts = lexiconPrompts;
    }

    public void setLexiconType(LexiconType lexiconType) {
        this.lexiconType = lexiconType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
