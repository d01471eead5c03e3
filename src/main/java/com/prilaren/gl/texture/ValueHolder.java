/*
 * Base that stores one int, fixed at construction, for subclasses to read.
 */
package com.prilaren.gl.texture;

public abstract class ValueHolder {

    protected final int value;

    protected ValueHolder(int value) {
        this.value = value;
    }

}
