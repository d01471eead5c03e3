package com.prilaren.googleanalysis.debug.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One app version with the names of the events logged under it, kept in
 * debug_version_record.json.
 */
public class VersionRecord {

    public String version;
    public boolean active;
    public List<VersionEvent> eventList;

    /**
     * Adds the event under this version unless it is already listed.
     */
    public void addEvent(String event) {
        if (eventList == null) {
            eventList = new ArrayList<>();
        }
        for (VersionEvent versionEvent : eventList) {
            if (event.equals(versionEvent.event)) {
                return;
            }
        }
        VersionEvent versionEvent = new VersionEvent();
        versionEvent.version = version;
        versionEvent.event = event;
        eventList.add(versionEvent);
    }

    /**
     * Adds the given object itself, so a flag changed on it changes the original.
     */
    public void addEvent(VersionEvent event) {
        if (eventList == null) {
            eventList = new ArrayList<>();
        }
        eventList.add(event);
    }

    /**
     * Sets the flag on this version and on each of its events.
     */
    public void activeEvents(boolean active) {
        this.active = active;
        if (eventList != null) {
            for (VersionEvent versionEvent : eventList) {
                versionEvent.active = active;
            }
        }
    }
}
