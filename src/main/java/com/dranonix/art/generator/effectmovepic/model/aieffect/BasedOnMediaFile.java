/*
 * Lets items expose and replace the media metadata they are built from.
 */
package com.dranonix.art.generator.effectmovepic.model.aieffect;

import com.prilaren.media.MediaMetadata;

public interface BasedOnMediaFile {
    MediaMetadata getMediaMetadata();

    void setMediaMetadata(MediaMetadata metadata);
}
