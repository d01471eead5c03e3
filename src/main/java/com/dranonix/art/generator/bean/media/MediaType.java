package com.dranonix.art.generator.bean.media;

/**
 * Kind of a picked media file.
 */
public enum MediaType {
    IMAGE,
    VIDEO,
    AUDIO
}
