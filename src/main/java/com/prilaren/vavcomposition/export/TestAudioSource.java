/*
 * Synthetic audio input paired with the blank video sink. openAudio returns the shared
 * AudioMixer.SAMPLES value. Each buffer request fills the whole buffer, with sine-derived bytes
 * before the one-second mark and zeros after it.
 */
package com.prilaren.vavcomposition.export;

import android.util.Log;

import com.prilaren.vavcomposition.audio.AudioMixer;
import com.prilaren.vavcomposition.audio.AudioSamples;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

class TestAudioSource implements AudioInput {

    final TestExportActivity activity;

    TestAudioSource(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public AudioSamples openAudio() {
        return AudioMixer.SAMPLES;
    }

    @Override
    public void release() {

    }

    @Override
    public void fillAudioBuffer(ExportConfig config, ByteBuffer inputBuffer, int[] realSize, long timeUs) {
        int length = inputBuffer.capacity();
        // Always reports the full capacity as written; the put calls below need all capacity bytes
        // remaining or they throw BufferOverflowException.
        realSize[0] = length;
        byte[] data = new byte[length];
        if (timeUs < TimeUnit.SECONDS.toMicros(1)) {
            for (int i = 0; i < length; i++) {
                data[i] = (byte) (Math.sin(i) * 256);
            }
            Log.e(TestExportActivity.TAG, "audioInput: inputBuffer->" + inputBuffer);
            inputBuffer.put(data, 0, length);
        } else {
            Arrays.fill(data, (byte) 0);
            inputBuffer.put(data, 0, length);
        }
    }
}
