/*
 * Supplies default project hooks for subclasses to override: deleting does nothing, update time is
 * zero, and no project is random.
 */
package com.dranonix.art.generator.bean.project;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class BaseProject implements Serializable, Cloneable {

    @JsonIgnore
    public void deleteProject() {
    }

    @JsonIgnore
    public long getUpdateTime(){
        return 0;
    }

    @JsonIgnore
    public boolean isRandomProject(){
        return false;
    }
}
