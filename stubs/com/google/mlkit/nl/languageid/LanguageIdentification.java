// Stand-in for ML Kit language id (LanguageIdentification), which can't be had here; there is no
// model, so it tells the language by the script of most of the letters: Han characters answer
// "zh", Latin letters "en", anything else (or no letters) "und".
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.TaskCompletionSource;

public class LanguageIdentification {

    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient() {
        return text -> {
            TaskCompletionSource<String> source = new TaskCompletionSource<>();
            source.setResult(identify(text));
            return source.getTask();
        };
    }

    static String identify(String text) {
        int han = 0;
        int latin = 0;
        int other = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (!Character.isLetter(cp)) {
                continue;
            }
            Character.UnicodeScript script = Character.UnicodeScript.of(cp);
            if (script == Character.UnicodeScript.HAN) {
                han++;
            } else if (script == Character.UnicodeScript.LATIN) {
                latin++;
            } else {
                other++;
            }
        }
        if (han > latin && han > other) {
            return "zh";
        }
        if (latin > han && latin > other) {
            return "en";
        }
        return LanguageIdentifier.UNDETERMINED_LANGUAGE_TAG;
    }
}
