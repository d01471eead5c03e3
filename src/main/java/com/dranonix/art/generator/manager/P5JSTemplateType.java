/*
 * Jackson type token for reading a P5JSTemplate; the constructor argument is unused.
 */
package com.dranonix.art.generator.manager;

import com.fasterxml.jackson.core.type.TypeReference;

import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;

class P5JSTemplateType extends TypeReference<P5JSTemplate> {
    P5JSTemplateType(P5JSTemplateManager p5JSTemplateManager) {
    }
}
