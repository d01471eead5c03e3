package com.dranonix.art.generator.manager;

import c.c.a.b.B.b_2;

import com.dranonix.art.generator.bean.config.template.TemplateGroup;

import java.util.List;

/**
 * Named subclass that fixes List<TemplateGroup> for loadAssetConfig in getTemplateGroups.
 */
class TemplateGroupListTypeToken extends b_2<List<TemplateGroup>> {
}
