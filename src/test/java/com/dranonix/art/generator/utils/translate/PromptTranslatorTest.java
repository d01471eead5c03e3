package com.dranonix.art.generator.utils.translate;

import static org.junit.Assert.assertEquals;
import static standin.Await.await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SharedStandin;

/**
 * A prompt in a language the device can't translate goes to the translate API (the stand-in,
 * which marks the text instead of translating it).
 */
@RunWith(RobolectricTestRunner.class)
public class PromptTranslatorTest {

    @Before
    public void setUp() {
        SharedStandin.get();
    }

    @Test
    public void otherLanguageGoesThroughTheTranslateApi() throws Exception {
        String text = await(done -> PromptTranslator.translateToEnglish("Привет мир", done::accept));
        assertEquals("[en] Привет мир", text);
        // English is sent as it is.
        String english = "a broken clockwork robot, oil painting";
        assertEquals(english, await(done -> PromptTranslator.translateToEnglish(english, done::accept)));
    }
}
