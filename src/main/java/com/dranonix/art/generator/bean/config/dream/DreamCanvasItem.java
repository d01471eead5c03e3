package com.dranonix.art.generator.bean.config.dream;

/**
 * One canvas ratio of the image-to-image editor: its place in the list, the ratio's type code and
 * its label ("3:4").
 */
public class DreamCanvasItem {
    public int index;
    public int type;
    public String name;

    public DreamCanvasItem(int index, int type, String name) {
        this.index = index;
        this.type = type;
        this.name = name;
    }
}
