/*
 * Holds two public script strings; the no-argument constructor leaves both null, while the other
 * sets both at once.
 */
package com.dranonix.art.generator.bean.aiabatract;

@SuppressWarnings({"NotNullFieldNotInitialized"})
public class AiAbstractCodeOp {
    public String preScript;
    public String curScript;

    public AiAbstractCodeOp() {
    }

    public AiAbstractCodeOp(String preScript, String curScript) {
        this.preScript = preScript;
        this.curScript = curScript;
    }

}
