package com.prilaren.googleanalysis.debug.bean;

/**
 * An event name under one version. An active event is recorded every time it is logged.
 */
public class VersionEvent {

    public String version;
    public String event;
    public boolean active;

    /**
     * Same version and event name; the active flag is not compared.
     */
    public boolean equalsObj(VersionEvent other) {
        if (other == null) {
            return false;
        }
        return (version == null ? other.version == null : version.equals(other.version))
                && (event == null ? other.event == null : event.equals(other.event));
    }
}
