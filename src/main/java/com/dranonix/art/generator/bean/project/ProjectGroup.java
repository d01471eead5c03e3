package com.dranonix.art.generator.bean.project;

import java.util.ArrayList;
import java.util.List;

/**
 * The projects shown on one history page. The list is never null.
 */
public class ProjectGroup {
    private final List<BaseProject> baseProjects = new ArrayList<>();

    public List<BaseProject> getBaseProjects() {
        return baseProjects;
    }
}
