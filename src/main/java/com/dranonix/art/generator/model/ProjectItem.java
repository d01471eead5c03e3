package com.dranonix.art.generator.model;

import com.dranonix.art.generator.bean.aidream.AiDreamProject;

/**
 * Public mutable pair that links a prompt string to its AiDreamProject; both fields are stored
 * exactly as passed, nulls included.
 */
public class ProjectItem {

    public String prompt;
    public AiDreamProject project;

    public ProjectItem(String prompt, AiDreamProject project) {
        this.prompt = prompt;
        this.project = project;
    }

}
