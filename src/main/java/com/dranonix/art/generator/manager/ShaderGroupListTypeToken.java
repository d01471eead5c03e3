/*
 * Names a TypeReference subclass so Jackson keeps List<ShaderGroup> at runtime; used to load the
 * shader config.
 */
package com.dranonix.art.generator.manager;

import com.fasterxml.jackson.core.type.TypeReference;

import com.dranonix.art.generator.bean.generativeArt.ShaderGroup;

import java.util.List;

class ShaderGroupListTypeToken extends TypeReference<List<ShaderGroup>> {
}
