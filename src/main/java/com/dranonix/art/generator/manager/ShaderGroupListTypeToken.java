package com.dranonix.art.generator.manager;

import c.c.a.b.B.b_2;

import com.dranonix.art.generator.bean.generativeArt.ShaderGroup;

import java.util.List;

/**
 * Named subclass that fixes List<ShaderGroup> for loadAssetConfig in getShaderGroups.
 */
class ShaderGroupListTypeToken extends b_2<List<ShaderGroup>> {
}
