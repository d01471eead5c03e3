package com.dranonix.art.generator.manager;

import c.c.a.b.B.b_2;

import com.dranonix.art.generator.bean.config.template.TemplateItem;

import java.util.List;

/**
 * Named subclass that fixes List<TemplateItem> for loadAssetConfig in getTemplateItems.
 */
class TemplateListTypeToken extends b_2<List<TemplateItem>> {
}
