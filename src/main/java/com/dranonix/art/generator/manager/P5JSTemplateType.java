package com.dranonix.art.generator.manager;

import c.c.a.b.B.b_2;

import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;

/**
 * Fixes the type argument to P5JSTemplate; the constructor argument is not kept.
 */
class P5JSTemplateType extends b_2<P5JSTemplate> {
    P5JSTemplateType(P5JSTemplateManager p5JSTemplateManager) {
    }
}
