package com.prilaren.vavcomposition.audio;

/**
 * The format of 16-bit PCM audio: sample rate in Hz and number of interleaved channels.
 */
public class AudioSamples {
    public final int sampleRate;
    public final int channelCount;

    public AudioSamples(int sampleRate, int channelCount) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }
}
