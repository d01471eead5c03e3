// Stand-in for ML Kit translate (TranslateRemoteModel): the translation model of one language.
package com.google.mlkit.nl.translate;

import com.google.mlkit.common.model.RemoteModel;

public class TranslateRemoteModel extends RemoteModel {
    private final String mLanguage;

    private TranslateRemoteModel(String language) {
        mLanguage = language;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslateRemoteModel && mLanguage.equals(((TranslateRemoteModel) o).mLanguage);
    }

    @Override
    public int hashCode() {
        return mLanguage.hashCode();
    }

    public static class Builder {
        private final String mLanguage;

        public Builder(String language) {
            mLanguage = language;
        }

        public TranslateRemoteModel build() {
            return new TranslateRemoteModel(mLanguage);
        }
    }
}
