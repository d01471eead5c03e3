/*
 * Names a TypeReference subclass so Jackson keeps List<TemplateGroup> at runtime; used to load the
 * template group config.
 */
package com.dranonix.art.generator.manager;

import com.fasterxml.jackson.core.type.TypeReference;

import com.dranonix.art.generator.bean.config.template.TemplateGroup;

import java.util.List;

class TemplateGroupListTypeToken extends TypeReference<List<TemplateGroup>> {
}
