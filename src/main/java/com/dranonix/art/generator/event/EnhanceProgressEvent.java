package com.dranonix.art.generator.event;

import com.dranonix.art.generator.bean.aidream.AiDreamProject;

/**
 * Progress (0-100) of fetching and enhancing a task's picture; complete with its saved project.
 */
public class EnhanceProgressEvent {
    public final String taskId;
    public final int progress;
    public final boolean complete;
    public final AiDreamProject project;

    public EnhanceProgressEvent(String taskId, int progress, boolean complete, AiDreamProject project) {
        this.taskId = taskId;
        this.progress = progress;
        this.complete = complete;
        this.project = project;
    }
}
