/*
 * Names a TypeReference subclass so Jackson keeps List<TemplateItem> at runtime; used to load the
 * template item config.
 */
package com.dranonix.art.generator.manager;

import com.fasterxml.jackson.core.type.TypeReference;

import com.dranonix.art.generator.bean.config.template.TemplateItem;

import java.util.List;

class TemplateListTypeToken extends TypeReference<List<TemplateItem>> {
}
