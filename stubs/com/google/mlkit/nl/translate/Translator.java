// Stand-in for ML Kit translate (Translator).
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;

public interface Translator {
    Task<String> translate(String input);
}
