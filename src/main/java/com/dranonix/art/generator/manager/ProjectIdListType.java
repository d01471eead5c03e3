/*
 * Jackson type token for reading a list of strings; the constructor argument is unused.
 */
package com.dranonix.art.generator.manager;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

class ProjectIdListType extends TypeReference<List<String>> {
    ProjectIdListType(P5JSTemplateManager p5JSTemplateManager) {
    }
}
