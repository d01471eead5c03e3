package com.dranonix.art.generator.activity;

import c.c.a.b.B.b_2;

import com.dranonix.art.generator.bean.project.GenerativeProject;

/**
 * Keeps a reference to the activity that started the asset load.
 */
class ProjectLoadCallback extends b_2<GenerativeProject> {
    final TemplateListActivity activity;

    ProjectLoadCallback(TemplateListActivity activity) {
        this.activity = activity;
    }
}
