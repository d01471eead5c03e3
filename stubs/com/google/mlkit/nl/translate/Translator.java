// Stand-in for ML Kit translate (Translator).
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;

public interface Translator {
    Task<String> translate(String input);

    /** Releases the client; the stand-in holds no model, so there is nothing to free. */
    default void close() {
    }
}
