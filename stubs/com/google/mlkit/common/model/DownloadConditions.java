// Stand-in for ML Kit (com.google.mlkit:common, DownloadConditions): when a model may be downloaded.
// Downloads always fail here (RemoteModelManager), so the conditions are not kept.
package com.google.mlkit.common.model;

public class DownloadConditions {
    private DownloadConditions() {
    }

    public static class Builder {
        public Builder requireWifi() {
            return this;
        }

        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
