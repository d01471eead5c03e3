package com.dranonix.art.generator.event;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;

/**
 * Posted by the result poll for one task: action 1 = its picture is ready to fetch, 2 = it failed.
 */
public class DreamPollingEvent {
    public final AiDreamDraft draft;
    public final int action;

    public DreamPollingEvent(AiDreamDraft draft, int action) {
        this.draft = draft;
        this.action = action;
    }
}
