// Stand-in for ML Kit language id (LanguageIdentification), which can't be had here; there is no
// model, so it tells the language by rules. The script of most of the letters decides (kana: ja,
// Hangul: ko, Han: zh, Cyrillic: ru, Arabic: ar, Greek: el, Thai: th, Devanagari: hi). Latin
// letters go to the language with the most of its common words in the text (en, es, fr, de, it,
// pt); with none of them, plain ASCII text counts as en. Anything else answers "und".
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LanguageIdentification {
    private static final Map<String, Set<String>> COMMON_WORDS = new LinkedHashMap<>();

    static {
        COMMON_WORDS.put("en", words("the a an and of in on with is are to for at by from"));
        COMMON_WORDS.put("es", words("el la los las y de del en con un una por para es"));
        COMMON_WORDS.put("fr", words("le la les et de des du un une avec dans est pour sur"));
        COMMON_WORDS.put("de", words("der die das und mit ein eine im ist auf für von zu"));
        COMMON_WORDS.put("it", words("il lo la gli le e di del con un una nel per è"));
        COMMON_WORDS.put("pt", words("o a os as e de do da em com um uma para no na"));
    }

    private LanguageIdentification() {
    }

    private static Set<String> words(String list) {
        return new HashSet<>(Arrays.asList(list.split(" ")));
    }

    public static LanguageIdentifier getClient() {
        return text -> {
            TaskCompletionSource<String> source = new TaskCompletionSource<>();
            source.setResult(identify(text));
            return source.getTask();
        };
    }

    static String identify(String text) {
        Map<String, Integer> scripts = new LinkedHashMap<>();
        int letters = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (!Character.isLetter(cp)) {
                continue;
            }
            letters++;
            String tag;
            switch (Character.UnicodeScript.of(cp)) {
                case HIRAGANA:
                case KATAKANA:
                    tag = "ja";
                    break;
                case HANGUL:
                    tag = "ko";
                    break;
                case HAN:
                    tag = "zh";
                    break;
                case CYRILLIC:
                    tag = "ru";
                    break;
                case ARABIC:
                    tag = "ar";
                    break;
                case GREEK:
                    tag = "el";
                    break;
                case THAI:
                    tag = "th";
                    break;
                case DEVANAGARI:
                    tag = "hi";
                    break;
                case LATIN:
                    tag = "latin";
                    break;
                default:
                    tag = LanguageIdentifier.UNDETERMINED_LANGUAGE_TAG;
            }
            scripts.merge(tag, 1, Integer::sum);
        }
        if (letters == 0) {
            return LanguageIdentifier.UNDETERMINED_LANGUAGE_TAG;
        }
        // Japanese mixes kana with Han, so any real share of kana means Japanese.
        if (scripts.getOrDefault("ja", 0) * 5 >= letters) {
            return "ja";
        }
        String best = null;
        for (Map.Entry<String, Integer> e : scripts.entrySet()) {
            if (best == null || e.getValue() > scripts.get(best)) {
                best = e.getKey();
            }
        }
        if (scripts.get(best) * 2 <= letters) {
            return LanguageIdentifier.UNDETERMINED_LANGUAGE_TAG;
        }
        return "latin".equals(best) ? latinLanguage(text) : best;
    }

    private static String latinLanguage(String text) {
        String best = null;
        int bestHits = 0;
        boolean tie = false;
        String[] tokens = text.toLowerCase(Locale.ROOT).split("[^\\p{L}]+");
        for (Map.Entry<String, Set<String>> language : COMMON_WORDS.entrySet()) {
            int hits = 0;
            for (String token : tokens) {
                if (language.getValue().contains(token)) {
                    hits++;
                }
            }
            if (hits > bestHits) {
                best = language.getKey();
                bestHits = hits;
                tie = false;
            } else if (hits == bestHits && hits > 0) {
                tie = true;
            }
        }
        if (best != null && !tie) {
            return best;
        }
        if (best == null && text.chars().allMatch(c -> c < 128)) {
            return "en";
        }
        return LanguageIdentifier.UNDETERMINED_LANGUAGE_TAG;
    }
}
