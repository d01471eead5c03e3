/*
 * Resource item backed by a media file. Its source window spans the whole file, and its global
 * window starts at the given begin time with the same length. It also carries a resource name and
 * a validity flag that starts true.
 */
package com.dranonix.art.generator.effectmovepic.model.aieffect;

import com.prilaren.media.MediaMetadata;

public class MediaResItem extends BaseResItem implements BasedOnMediaFile, CanValid {

    private MediaMetadata mediaMetadata;
    private boolean valid = true;
    private String resName;


    public MediaResItem(int id, long glbBeginTime, MediaMetadata mediaMetadata, String resName) {
        super(id, glbBeginTime);
        // mediaMetadata must not be null, because durationS is read from it right below.
        setMediaMetadata(mediaMetadata);
        srcStartTime = 0;
        srcEndTime = mediaMetadata.durationS;
        // For example, glbBeginTime 2 and durationS 5 give srcEndTime 5 and glbEndTime 7.
        glbEndTime = glbBeginTime + srcEndTime;
        this.resName = resName;
    }

    public MediaResItem(int id, long glbBeginTime, MediaMetadata mediaMetadata) {
        this(id, glbBeginTime, mediaMetadata, null);
    }

    @Override
    public MediaMetadata getMediaMetadata() {
        return mediaMetadata;
    }

    public String getResName() {
        return resName;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void setMediaMetadata(MediaMetadata mediaMetadata) {
        this.mediaMetadata = mediaMetadata;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    @Override
    public void setValid(boolean valid) {
        this.valid = valid;
    }

}
