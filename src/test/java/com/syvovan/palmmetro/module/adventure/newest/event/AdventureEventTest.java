/*
 * Runs the official events screens against the AdventureApp setup. One test opens the event list,
 * opens the first event, then praises and comments on its first topic. The other checks that the
 * share dialog's copy entry puts the event page link on the clipboard. Every started activity is
 * built by hand from the intent that AdventureApp.started reports, and the main looper is advanced
 * by 500 ms after each step.
 */
package com.syvovan.palmmetro.module.adventure.newest.event;

import static com.syvovan.palmmetro.module.adventure.AdventureApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.MetroMapEntry;
import com.syvovan.palmmetro.module.adventure.AdventureApp;
import com.syvovan.palmmetro.module.adventure.newest.event.info.AdventureEventInfoActivity;
import com.syvovan.palmmetro.module.adventure.newest.event.info.AdventureEventInfoFragment;
import com.syvovan.palmmetro.module.adventure.newest.event.info.comment.AdventureEventInfoCommentActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The official events: the list, an event with its topics, praising a topic and commenting on it. */
@RunWith(RobolectricTestRunner.class)
public class AdventureEventTest {

    @Before
    public void setUp() {
        AdventureApp.start();
        AdventureApp.login();
    }

    @After
    public void tearDown() {
        AdventureApp.finish();
    }

    private static void settle() {
        // Runs each main-looper task due within the next 500 ms of simulated time, so delayed
        // loads and list updates land before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static RecyclerView topics(AdventureEventInfoActivity info) {
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            // Fragments whose view is not yet created are skipped, because the topic list is only
            // reachable through the fragment's view.
            if (f instanceof AdventureEventInfoFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError("no topic list");
    }

    @Test
    public void eventTopicIsPraisedAndCommented() {
        // the list as AdventureEventActivity.startActivity opens it: the pinned event first
        AdventureEventActivity list = Robolectric.buildActivity(AdventureEventActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdventureEventActivity.class)).setup().visible().get();
        settle();
        RecyclerView events = list.findViewById(R.id.rv);
        // The events come from the test server, which supplies exactly two; the first child is the
        // pinned event that the comment above describes.
        assertEquals(2, events.getAdapter().getItemCount());
        AdventureApp.tap(events, events.getChildAt(0));
        Intent open = AdventureApp.started(AdventureEventInfoActivity.class);
        assertNotNull(open);

        AdventureEventInfoActivity info = Robolectric.buildActivity(AdventureEventInfoActivity.class, open).setup().visible().get();
        settle();
        assertEquals("云州地铁随手拍", ((TextView) info.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView rv = topics(info);
        View topic = rv.getChildAt(0);
        assertEquals("傍晚的高架段，窗外是一整片晚霞。", ((TextView) topic.findViewById(R.id.tvContent)).getText().toString());
        // The praise count starts at "1" for this topic, so the tap below must raise it to "2".
        assertEquals("1", ((TextView) topic.findViewById(R.id.tvPraise)).getText().toString());

        AdventureApp.tap(rv, topic.findViewById(R.id.tvPraise));
        settle();
        // The row is read again from position 0 rather than through the old topic reference, so
        // the assertion sees whatever view now sits at that position after the list updates.
        assertEquals("2", ((TextView) rv.getChildAt(0).findViewById(R.id.tvPraise)).getText().toString());

        AdventureApp.tap(rv, rv.getChildAt(0).findViewById(R.id.tvComment));
        Intent comments = AdventureApp.started(AdventureEventInfoCommentActivity.class);
        assertNotNull(comments);
        AdventureEventInfoCommentActivity comment = Robolectric.buildActivity(AdventureEventInfoCommentActivity.class, comments)
                .setup().visible().get();
        settle();
        RecyclerView list2 = comment.findViewById(R.id.rv);
        // The comment count is taken before sending, so the check below needs only one more entry
        // and does not depend on how many comments the server already holds.
        int before = list2.getAdapter().getItemCount();
        ((EditText) comment.findViewById(R.id.etComment)).setText("我也去拍过");
        comment.findViewById(R.id.tvSend).performClick();
        settle();
        assertEquals(before + 1, list2.getAdapter().getItemCount());
        // An emptied input field shows that the send went through the screen's success path, not
        // only that a row was added.
        assertEquals("", ((EditText) comment.findViewById(R.id.etComment)).getText().toString());
    }

    @Test
    public void shareCopyPutsTheEventPageOnTheClipboard() {
        // The storage permissions are granted before the share flow runs, so any permission check
        // along that path passes in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The companion's startActivity only records an intent for event id 2, and the activity is
        // built from that intent on the next line.
        AdventureEventInfoActivity.Companion.startActivity(RuntimeEnvironment.getApplication(), 2, false);
        AdventureEventInfoActivity info = Robolectric.buildActivity(AdventureEventInfoActivity.class,
                AdventureApp.started(AdventureEventInfoActivity.class)).setup().visible().get();
        settle();

        info.findViewById(R.id.tv_nav_right).performClick(); // 分享
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Taps the entry at position 4 of the share dialog's list, which the inline note marks as
        // the copy entry.
        MetroMapEntry.tapRow(dialog.findViewById(R.id.rv), 4, 0); // 复制

        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The link must start with the h5.url system property, or its default when that property
        // is unset, and end with hid=2, the id passed to startActivity above; the link itself is
        // the failure message.
        assertTrue(link, link.startsWith(System.getProperty("h5.url", "http://h5.example/")) && link.endsWith("hid=2"));
    }
}
