package com.dranonix.art.generator.manager;

import c.c.a.b.B.b_2;

import java.util.List;

/**
 * Fixes the type argument to List<String>; the constructor argument is not kept.
 */
class ResourceListType extends b_2<List<String>> {
    ResourceListType(P5JSTemplateManager p5JSTemplateManager) {
    }
}
