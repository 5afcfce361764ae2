/*
 * Checks CollectionManager's collections of item ids, kept per type in StoreSettings' preferences.
 * Each test starts from cleared preferences, collects ids, idles the main looper so the listeners
 * run, then compares the outcomes in order with the stored lists. The cases cover order, repeats,
 * empty and null ids, removal read back by a new manager, a full collection and the exists check
 * for each type.
 */
package com.valnezo.store.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.visible.callback.CollectionExistsCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionManagerTest {

    @Before
    public void emptyCollections() {
        // the store's preferences stay with the first application of the JVM
        StoreSettings.init(RuntimeEnvironment.getApplication());
        // Every test shares the same preferences, so they are cleared with commit first. Otherwise
        // items collected in an earlier test would be counted here.
        StoreSettings.get().edit().clear().commit();
    }

    /**
     * Records each result as "ok" or its error code, in call order.
     */
    private static DTOutcomeListener recordInto(final List<String> outcomes) {
        return new DTOutcomeListener() {
            @Override
            public void onSuccess() {
                outcomes.add("ok");
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                outcomes.add(String.valueOf(errorCode));
            }
        };
    }

    @Test
    public void collectsNewestFirstIgnoresRepeatsAndRemoves() {
        CollectionManager manager = new CollectionManager(RuntimeEnvironment.getApplication());
        List<String> outcomes = new ArrayList<>();

        manager.collectItem(CollectionManager.Type.GIF, "g1", recordInto(outcomes));
        manager.collectItem(CollectionManager.Type.GIF, "g2", recordInto(outcomes));
        // Collecting g1 and then g2 gives g2, g1. The repeated g1 still reports ok, but it is
        // neither added again nor moved to the front.
        manager.collectItem(CollectionManager.Type.GIF, "g1", recordInto(outcomes));
        // An empty id fails with ERROR_BAD_ID and is not stored.
        manager.collectItem(CollectionManager.Type.GIF, "", recordInto(outcomes));
        // Listeners are reached through the main looper, so outcomes stays empty until this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("ok", "ok", "ok", String.valueOf(CollectionManager.ERROR_BAD_ID)), outcomes);
        assertEquals(Arrays.asList("g2", "g1"), manager.getCollection(CollectionManager.Type.GIF));

        manager.removeItem(CollectionManager.Type.GIF, "g2");
        // A new CollectionManager reads the list without g2, so the removal was stored, not just
        // held in memory.
        assertEquals(Arrays.asList("g1"), new CollectionManager(RuntimeEnvironment.getApplication())
                .getCollection(CollectionManager.Type.GIF));
    }

    @Test
    public void fullCollectionRefusesNewItem() {
        CollectionManager manager = new CollectionManager(RuntimeEnvironment.getApplication());
        // Fills the sticker collection with s0 to s299, passing null listeners, and the test
        // expects that to be accepted. Newest first puts s299 at index 0.
        for (int i = 0; i < 300; i++) {
            manager.collectItem(CollectionManager.Type.STICKER, "s" + i, null);
        }
        List<String> outcomes = new ArrayList<>();

        // After 300 stickers, one more is refused with ERROR_FULL and nothing is pushed out: s299
        // stays first.
        manager.collectItem(CollectionManager.Type.STICKER, "one-more", recordInto(outcomes));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(String.valueOf(CollectionManager.ERROR_FULL)), outcomes);
        assertEquals("s299", manager.getCollection(CollectionManager.Type.STICKER).get(0));
    }

    @Test
    public void checkTellsWhetherAnItemIsCollected() {
        CollectionManager manager = new CollectionManager(RuntimeEnvironment.getApplication());
        manager.collectItem(CollectionManager.Type.GIF, "g-check", null);
        final List<String> answers = new ArrayList<>();
        CollectionExistsCallback callback = new CollectionExistsCallback() {
            @Override
            public void onSuccess(boolean exists) {
                answers.add(String.valueOf(exists));
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                answers.add(String.valueOf(errorCode));
            }
        };

        manager.checkCollection(CollectionManager.Type.GIF, "g-check", callback);
        // Each type has its own collection, so the id collected as a GIF is not found among the
        // stickers.
        manager.checkCollection(CollectionManager.Type.STICKER, "g-check", callback);
        // A null id fails with ERROR_BAD_ID rather than answering false.
        manager.checkCollection(CollectionManager.Type.GIF, null, callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("true", "false", String.valueOf(CollectionManager.ERROR_BAD_ID)), answers);
    }
}
