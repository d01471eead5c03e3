// Stand-in for ML Kit translate (Translation), which can't be had here. Translating needs the
// on-device models of both languages, which can't be downloaded here (see RemoteModelManager), so
// a translation fails as offline.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.common.MlKitException;

public class Translation {
    private Translation() {
    }

    public static Translator getClient(TranslatorOptions options) {
        return input -> {
            TaskCompletionSource<String> source = new TaskCompletionSource<>();
            source.setException(new MlKitException("The translation models for " + options.getSourceLanguage()
                    + " -> " + options.getTargetLanguage() + " are not downloaded and the network is unavailable",
                    MlKitException.UNAVAILABLE));
            return source.getTask();
        };
    }
}
