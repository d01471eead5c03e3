package com.dranonix.art.generator.bean.project;

import c.c.a.a.o;

import java.io.Serializable;

/**
 * Defaults for projects with no files: delete does nothing, update time is 0, and the project is
 * not random. GenerativeProject overrides all three.
 */
public class BaseProject implements Serializable, Cloneable {

    @o
    public void deleteProject() {
    }

    @o
    public long getUpdateTime(){
        return 0;
    }

    @o
    public boolean isRandomProject(){
        return false;
    }
}
