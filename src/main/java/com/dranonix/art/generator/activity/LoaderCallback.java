package com.dranonix.art.generator.activity;

import c.c.a.b.B.b_2;

import com.dranonix.art.generator.bean.project.GenerativeProject;

/**
 * Passed to ConfigRepository.loadAssetConfig when a home-page template is opened; it holds the
 * activity it belongs to.
 */
class LoaderCallback extends b_2<GenerativeProject> {
    final MainActivity activity;

    LoaderCallback(MainActivity activity) {
        this.activity = activity;
    }
}
