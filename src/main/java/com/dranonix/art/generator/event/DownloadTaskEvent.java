package com.dranonix.art.generator.event;

/**
 * The picture of a task is being downloaded.
 */
public class DownloadTaskEvent {
    public final String taskId;

    public DownloadTaskEvent(String taskId) {
        this.taskId = taskId;
    }
}
