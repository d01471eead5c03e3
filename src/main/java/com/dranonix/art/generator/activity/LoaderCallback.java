/*
 * Type token that lets Jackson deserialize a template config into a GenerativeProject while
 * keeping the generic type at runtime.
 */
package com.dranonix.art.generator.activity;

import com.fasterxml.jackson.core.type.TypeReference;

import com.dranonix.art.generator.bean.project.GenerativeProject;

class LoaderCallback extends TypeReference<GenerativeProject> {
    final MainActivity activity;

    LoaderCallback(MainActivity activity) {
        this.activity = activity;
    }
}
