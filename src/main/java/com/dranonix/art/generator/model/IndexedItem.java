/*
 * Holds no state; the constructor accepts an int tag but stores nothing.
 */
package com.dranonix.art.generator.model;

public class IndexedItem {

    public IndexedItem(int tag) {
    }

}
