/*
 * Jackson type reference for GenerativeProject; the subclass keeps the generic type at runtime so
 * a project config can be deserialized.
 */
package com.dranonix.art.generator.activity;

import com.fasterxml.jackson.core.type.TypeReference;

import com.dranonix.art.generator.bean.project.GenerativeProject;

class ProjectLoadCallback extends TypeReference<GenerativeProject> {
    final TemplateListActivity activity;

    ProjectLoadCallback(TemplateListActivity activity) {
        this.activity = activity;
    }
}
