package com.dranonix.art.generator.utils.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Values written through SpManager's default store are read back; keys never written give the
 * default.
 */
@RunWith(RobolectricTestRunner.class)
public class SpStoreTest {
    @Test
    public void valuesRoundTripThroughTheDefaultStore() {
        SpStore store = SpManager.getInstance().getDefaultSp();
        store.putBoolean2("test_boolean", true);
        store.putInt2("test_int", 2);
        store.putLong2("test_long", 1234567890123L);
        store.putString2("test_string", "abc");

        assertTrue(store.getBoolean("test_boolean", false));
        assertEquals(2, store.getInt("test_int", 0));
        assertEquals(1234567890123L, store.getLong("test_long", 0));
        assertEquals("abc", store.getString("test_string", null));
        assertEquals(7, store.getInt("missing", 7));
    }
}
