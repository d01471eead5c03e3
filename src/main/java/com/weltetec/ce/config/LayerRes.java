/*
 * Describes one layer: a name, a resource string, one EffectConfig and one FilterConfig, all null
 * until set. setEffectConfigList is the setter for the value that getEffectConfig returns.
 */
package com.weltetec.ce.config;

import com.weltetec.ce.model.FilterConfig;

public class LayerRes {
    private String layerName;
    private EffectConfig effectConfig;
    private FilterConfig filter;
    private String res;

    public EffectConfig getEffectConfig() {
        return effectConfig;
    }

    public FilterConfig getFilter() {
        return filter;
    }

    public String getLayerName() {
        return layerName;
    }

    public String getRes() {
        return res;
    }

    public void setEffectConfigList(EffectConfig effectConfig) {
        this.effectConfig = effectConfig;
    }

    public void setFilter(FilterConfig filter) {
        this.filter = filter;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
