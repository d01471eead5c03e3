/*
 * Audio input that decodes a source video's sound through an AudioMixer. openAudio must run first:
 * it creates and opens the mixer and seeks to the start. fillAudioBuffer then reads samples for
 * each requested time, and release frees the mixer and clears the field.
 */
package com.prilaren.vavcomposition.export;

import android.util.Log;

import com.prilaren.media.MediaMetadata;
import com.prilaren.vavcomposition.audio.AudioMixer;
import com.prilaren.vavcomposition.audio.AudioSamples;

import java.nio.ByteBuffer;

public class VideoAudioSource implements AudioInput {

    private final MediaMetadata source;
    private AudioMixer audioMixer;

    public VideoAudioSource(MediaMetadata source) {
        this.source = source;
    }

    @Override
    public AudioSamples openAudio() {
        try {
            audioMixer = new AudioMixer();
            int result = audioMixer.open(0, source.filePath, 0, 0, source.durationS, 1, 1, null, null, true);
            // A negative open result returns null, but the mixer stays in the field, so release
            // still frees it.
            if (result < 0) {
                return null;
            }
            //reset state
            audioMixer.seek(0);
            return AudioMixer.SAMPLES;
        } catch (final Exception e) {
            Log.e("VideoAudioPCMInput", "init: ", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void release() {
        if (audioMixer != null) {
            audioMixer.release();
            audioMixer = null;
        }
    }

    @Override
    public void fillAudioBuffer(ExportConfig config, ByteBuffer inputBuffer, int[] realSize, long timeUs) {
        byte[] data = audioMixer.readSamples(timeUs);
        // When there are no samples for this time, zero bytes are reported and the buffer is left
        // untouched.
        if (data == null) {
            realSize[0] = 0;
        } else {
            realSize[0] = data.length;
            inputBuffer.put(data);
        }
    }
}
