package com.prilaren.vavcomposition.export;

import com.prilaren.vavcomposition.audio.AudioSamples;

import java.nio.ByteBuffer;

/**
 * Supplies the PCM audio of an export. openAudio returns the sample format, or null for no audio;
 * fillAudioBuffer writes the samples from timeUs on into buffer and their byte count into
 * realSize[0].
 */
public interface AudioInput {

    AudioSamples openAudio();

    void release();

    void fillAudioBuffer(ExportConfig config, ByteBuffer buffer, int[] realSize, long timeUs);
}
