/*
 * Base for timed resource items, each with an id, a window on a global timeline (glbBeginTime to
 * glbEndTime) and a window within its source (srcStartTime to srcEndTime). Each duration is end
 * minus begin. Equality and hashing use only the id and the concrete class.
 */
package com.dranonix.art.generator.effectmovepic.model.aieffect;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

public abstract class BaseResItem implements Cloneable {

    private int id;
    public String debugName;
    protected long glbBeginTime;
    protected long glbEndTime;
    protected long srcStartTime;
    protected long srcEndTime;


    @JsonIgnore
    public long nextPlayTime;

    public BaseResItem() {
    }

    public BaseResItem(int id) {
        this.id = id;
    }

    public BaseResItem(int id, long glbBeginTime) {
        this.id = id;
        this.glbBeginTime = glbBeginTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Items of different subclasses are never equal, even when their ids match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BaseResItem that = (BaseResItem) o;
        return id == that.id;
    }

    public long getGlbBeginTime() {
        return glbBeginTime;
    }

    public final long getGlbDuration() {
        return glbEndTime - glbBeginTime;
    }

    public long getGlbEndTime() {
        return this.glbEndTime;
    }

    public int getId() {
        return id;
    }

    public long getSrcDuration() {
        return srcEndTime - srcStartTime;
    }

    public long getSrcEndTime() {
        return srcEndTime;
    }

    public long getSrcStartTime() {
        return srcStartTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public void setDuration(long duration) {
        // Moves only the end: with glbBeginTime 1000, setDuration(500) sets glbEndTime to 1500.
        this.glbEndTime = this.glbBeginTime + duration;
    }

    public void setSrcStartTime(long srcStartTime) {
        this.srcStartTime = srcStartTime;
    }

}
