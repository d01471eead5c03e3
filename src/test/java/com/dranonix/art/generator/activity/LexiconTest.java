/*
 * Robolectric tests of the prompt lexicon screen and of the collection screen; screens are opened
 * by their static start methods from a plain Activity. Option views are found by tags equal to the
 * option ids. The first test checks the text copied and the LexiconUseState that LexiconManager
 * keeps for the editor. The other two tests save a collection, clear the cached list to read it
 * back, reopen it, and switch the subject through its confirm dialog.
 */
package com.dranonix.art.generator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dranonix.art.generator.R;
import com.dranonix.art.generator.bean.lexicon.LexiconCollection;
import com.dranonix.art.generator.bean.lexicon.LexiconOption;
import com.dranonix.art.generator.bean.lexicon.LexiconUseState;
import com.dranonix.art.generator.manager.CollectionManager;
import com.dranonix.art.generator.manager.LexiconManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The prompt lexicon (started as the image-to-image editor starts it, request 1101) and the
 * collection screen, on the lexicon of assets/config/lexicon_config.json.
 */
@RunWith(RobolectricTestRunner.class)
public class LexiconTest {

    @Before
    public void setUp() {
        // The app's singletons outlive Robolectric's application of the test before.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The cached list is set to null so that getCollections builds it again.
        ReflectionHelpers.setField(CollectionManager.getInstance(), "collections", null);
        // Cleared so that the use state read later holds only what this test's copy stored.
        LexiconManager.getInstance().setLexiconUseState(null);
    }

    @Test
    public void chosenOptionsAreAddedToTheTypedPrompt() {
        // A plain Activity plays the editor, so the start request can be read from its shadow.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        AiDreamLexiconActivity.startWithPrompt(editor, "a cat");
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // 1101 is the request code that startWithPrompt uses.
        assertEquals(1101, started.requestCode);
        AiDreamLexiconActivity lexicon = Robolectric.buildActivity(AiDreamLexiconActivity.class, started.intent).setup().get();

        View page = lexicon.binding.pagerView;
        // Tags hold the option ids; the two options are chosen in this order.
        page.findViewWithTag("NAI.Hair.Long").performClick();
        page.findViewWithTag("NAI.Place.Beach").performClick();
        page.findViewWithTag("preview").performClick();
        // Runs the work that the clicks posted before the texts are read.
        idle();
        // The typed prompt stays in the main text and the chosen words go to tvPromptText.
        assertEquals("a cat", lexicon.binding.tvMainText.getText().toString());
        String words = lexicon.binding.tvPromptText.getText().toString();
        // Either beach or ocean is accepted for the place option's words.
        assertTrue(words, words.contains("hair") && (words.contains("beach") || words.contains("ocean")));

        lexicon.binding.tvCopy.performClick();
        // The copy closes the screen; this waits up to 10 s, idling the looper between checks.
        new ScreenSteps(10_000, LexiconTest::idle).waitUntil("the screen to close", lexicon::isFinishing);

        String copied = ((ClipboardManager) lexicon.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // Commas become '*' and the whole text is wrapped in '*'; for example, words "long
        // hair,beach" would give "*a cat*long hair*beach*".
        assertEquals("*a cat*" + words.replace(",", "*") + "*", copied);
        assertEquals(Activity.RESULT_OK, shadowOf(lexicon).getResultCode());
        // The editor reads the prompt from the use state when the result comes back.
        LexiconUseState state = LexiconManager.getInstance().getLexiconUseState();
        assertEquals(copied, state.getDisplayText());
        // The Girl type is in the use state although the test never chose a type.
        assertEquals("NAI.Type.Girl", state.getLexiconType().getId());
        // The options are listed in the order they were clicked.
        assertEquals(List.of("NAI.Hair.Long", "NAI.Place.Beach"), ids(state.getLexiconOptions()));
    }

    @Test
    public void aCollectionIsSavedAndReopensWithItsNameAndOptions() {
        Activity lexicon = Robolectric.buildActivity(Activity.class).setup().get();
        // Mode 1 comes back in the saved collection below.
        DreamLexiconCollectionActivity.startNewCollection(lexicon, "Seaside", 1);
        Intent intent = shadowOf(lexicon).getNextStartedActivity();
        DreamLexiconCollectionActivity screen = Robolectric.buildActivity(DreamLexiconCollectionActivity.class, intent).setup().get();
        View confirm = screen.findViewById(R.id.confirmButton);
        View sorts = screen.findViewById(R.id.sortRecycler);

        // Nothing chosen: nothing is saved.
        confirm.performClick();
        assertFalse(screen.isFinishing());
        assertTrue(CollectionManager.getInstance().getCollections().isEmpty());

        // Silver hair is chosen in the sort shown first; then the place sort is opened and the
        // looper runs so that its options are built before City is tapped.
        sorts.findViewWithTag("NAI.Hair.Silver").performClick();
        sorts.findViewWithTag("NAI.Sort.Place").performClick();
        idle();
        sorts.findViewWithTag("NAI.Place.City").performClick();
        idle();
        confirm.performClick();
        // With options chosen, confirm saves the collection and closes the screen.
        assertTrue(screen.isFinishing());

        // Read back from the preferences, not from memory.
        ReflectionHelpers.setField(CollectionManager.getInstance(), "collections", null);
        List<LexiconCollection> saved = CollectionManager.getInstance().getCollections();
        assertEquals(1, saved.size());
        LexiconCollection collection = saved.get(0);
        assertEquals("Seaside", collection.getCollectionName());
        assertEquals(1, collection.getMode());
        assertEquals("NAI.Type.Girl", collection.getLexiconTypeId());
        assertEquals(List.of("NAI.Hair.Silver", "NAI.Place.City"), collection.getOptionList());
        // The saved names are the display names of the ids, in the same order.
        assertEquals(List.of("Silver hair", "City"), collection.getOptionNameList());

        // Reopens the saved collection in a new screen.
        DreamLexiconCollectionActivity.startWithCollection(lexicon, collection);
        DreamLexiconCollectionActivity reopened = Robolectric.buildActivity(DreamLexiconCollectionActivity.class,
                shadowOf(lexicon).getNextStartedActivity()).setup().get();
        // Runs the posted work so that the name and the chosen options are shown.
        idle();
        assertEquals("Seaside", ((TextView) reopened.findViewById(R.id.collectionNameText)).getText().toString());
        View chosen = reopened.findViewById(R.id.selectedOptionsRecycler);
        assertNotNull(chosen.findViewWithTag("NAI.Hair.Silver"));
        assertNotNull(chosen.findViewWithTag("NAI.Place.City"));
        // The reopened screen also marks the option as selected in the sort list.
        assertTrue(reopened.findViewById(R.id.sortRecycler).findViewWithTag("NAI.Hair.Silver").isSelected());
    }

    @Test
    public void switchingTheSubjectAsksFirstAndThenDropsTheChosenOptions() {
        Activity lexicon = Robolectric.buildActivity(Activity.class).setup().get();
        DreamLexiconCollectionActivity.startNewCollection(lexicon, "Hair", 1);
        DreamLexiconCollectionActivity screen = Robolectric.buildActivity(DreamLexiconCollectionActivity.class,
                shadowOf(lexicon).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.sortRecycler).findViewWithTag("NAI.Hair.Long").performClick();
        idle();
        // The confirm button turns selected once any option is chosen.
        assertTrue(screen.findViewById(R.id.confirmButton).isSelected());

        // Tapping another type asks first instead of switching at once.
        screen.findViewById(R.id.typeRecycler).findViewWithTag("NAI.Type.Boy").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
        // The dialog's confirm view is found by its "confirm" tag.
        ask.findViewById(android.R.id.content).findViewWithTag("confirm").performClick();
        idle();

        // After confirming, the chosen options are gone, confirm is no longer selected and Boy is
        // the selected type.
        assertNull(screen.findViewById(R.id.selectedOptionsRecycler).findViewWithTag("NAI.Hair.Long"));
        assertFalse(screen.findViewById(R.id.confirmButton).isSelected());
        assertTrue(screen.findViewById(R.id.typeRecycler).findViewWithTag("NAI.Type.Boy").isSelected());
    }

    /**
     * Maps the options to their ids in list order.
     */
    private static List<String> ids(List<LexiconOption> options) {
        List<String> ids = new ArrayList<>();
        for (LexiconOption option : options) {
            ids.add(option.getOptionId());
        }
        return ids;
    }

    /**
     * Runs the tasks that are due now without moving the looper clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
