package com.dranonix.art.generator.bean.generativeArt;

import com.dranonix.art.generator.bean.project.GenerativeArtBlock;

/**
 * One step of the parameter history: the art block before and after the change.
 */
public class ChangeShaderParamOperate {
    public final GenerativeArtBlock preGenerativeArtBlock;
    public final GenerativeArtBlock curGenerativeArtBlock;

    public ChangeShaderParamOperate(GenerativeArtBlock preGenerativeArtBlock, GenerativeArtBlock curGenerativeArtBlock) {
        this.preGenerativeArtBlock = preGenerativeArtBlock;
        this.curGenerativeArtBlock = curGenerativeArtBlock;
    }
}
