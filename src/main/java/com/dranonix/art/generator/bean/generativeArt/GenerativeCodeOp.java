package com.dranonix.art.generator.bean.generativeArt;

/**
 * One step of the code editor's history: the script before and after an edit.
 */
public class GenerativeCodeOp {
    private String preScript;
    private String curScript;

    public String getPreScript() {
        return preScript;
    }

    public void setPreScript(String preScript) {
        this.preScript = preScript;
    }

    public String getCurScript() {
        return curScript;
    }

    public void setCurScript(String curScript) {
        this.curScript = curScript;
    }
}
