package com.dranonix.art.generator.bean.generativeArt;

import com.dranonix.art.generator.bean.project.GenerativeProject;

/**
 * One step of the block editor's history: the project before and after a change.
 */
public class GenerativeOp {
    public final GenerativeProject preProject;
    public final GenerativeProject curProject;

    public GenerativeOp(GenerativeProject preProject, GenerativeProject curProject) {
        this.preProject = preProject;
        this.curProject = curProject;
    }
}
