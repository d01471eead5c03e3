package com.dranonix.art.generator.activity;

import com.prilaren.vavcomposition.audio.AudioSamples;
import com.prilaren.vavcomposition.export.AudioInput;
import com.prilaren.vavcomposition.export.ExportConfig;

import java.nio.ByteBuffer;

/**
 * Audio input that supplies no audio. openAudio returns null and the other callbacks do
 * nothing.
 */
class NullExportListener implements AudioInput {
    final GenerativeSaveActivity activity;

    NullExportListener(GenerativeSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void release() {
    }

    @Override
    public AudioSamples openAudio() {
        return null;
    }

    @Override
    public void fillAudioBuffer(ExportConfig exportConfig, ByteBuffer byteBuffer, int[] ints, long l) {
    }
}
