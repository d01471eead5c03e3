// Stand-in for ML Kit translate (TranslatorOptions): the source and target languages.
package com.google.mlkit.nl.translate;

public class TranslatorOptions {
    private final String mSourceLanguage;
    private final String mTargetLanguage;

    private TranslatorOptions(String sourceLanguage, String targetLanguage) {
        mSourceLanguage = sourceLanguage;
        mTargetLanguage = targetLanguage;
    }

    public String getSourceLanguage() {
        return mSourceLanguage;
    }

    public String getTargetLanguage() {
        return mTargetLanguage;
    }

    public static class Builder {
        private String mSourceLanguage;
        private String mTargetLanguage;

        public Builder setSourceLanguage(String sourceLanguage) {
            mSourceLanguage = sourceLanguage;
            return this;
        }

        public Builder setTargetLanguage(String targetLanguage) {
            mTargetLanguage = targetLanguage;
            return this;
        }

        /**
         * Neither language is checked here, so either may stay null; ML Kit's build rejects a
         * missing one.
         */
        public TranslatorOptions build() {
            return new TranslatorOptions(mSourceLanguage, mTargetLanguage);
        }
    }
}
