// Stand-in for ML Kit language id (LanguageIdentifier).
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;

public interface LanguageIdentifier {
    String UNDETERMINED_LANGUAGE_TAG = "und";

    Task<String> identifyLanguage(String text);

    /** Releases the client; the stand-in holds no model, so there is nothing to free. */
    default void close() {
    }
}
