package com.dranonix.art.generator.manager;

import c.c.a.b.B.b_2;

import com.dranonix.art.generator.bean.config.dream.DreamGroup;

/**
 * Named subclass that fixes DreamGroup for loadAssetConfig in getDreamGroup.
 */
class DreamGroupTypeToken extends b_2<DreamGroup> {
}
