// Stand-in for ML Kit (com.google.mlkit:common, DownloadConditions): when a model may be downloaded.
package com.google.mlkit.common.model;

public class DownloadConditions {
    private final boolean mRequireWifi;

    private DownloadConditions(boolean requireWifi) {
        mRequireWifi = requireWifi;
    }

    public boolean isWifiRequired() {
        return mRequireWifi;
    }

    public static class Builder {
        private boolean mRequireWifi;

        public Builder requireWifi() {
            mRequireWifi = true;
            return this;
        }

        public DownloadConditions build() {
            return new DownloadConditions(mRequireWifi);
        }
    }
}
