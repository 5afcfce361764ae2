/*
 * Tests ChatActivity opened with the peer's username as its only extra. Before each test the
 * program is started, a fresh user logs in, storage, camera and audio permissions are granted, and
 * the chat is built, shown and settled before its message list is looked up. Sent messages are
 * checked twice: in the list adapter's item count and in the JMessageClient conversation's latest
 * message. Started screens are read back from the recorded intents and, where a test goes on,
 * built from them. Tear-down logs the chat client out before AdventureApp.finish logs the user
 * out.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat;

import static com.syvovan.palmmetro.module.adventure.AdventureApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.enums.ContentType;

import com.seldarel.commonlib.base.adapter.SuperAdapter;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.SampleCity;
import com.syvovan.palmmetro.module.adventure.AdventureApp;
import com.syvovan.palmmetro.module.adventure.newest.chat.location.LocationChooseActivity;
import com.syvovan.palmmetro.module.adventure.newest.chat.photo.PhotoScanActivity;
import com.syvovan.palmmetro.module.adventure.newest.chat.voice.call.VoiceCallActivity;
import com.syvovan.palmmetro.util.LocationController;
import com.syvovan.palmmetro.util.LocationUtils;
import com.syvovan.palmmetro.util.SimpleLocationListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat with an adventurer met on the sphere: pictures, the message menu and the voice call. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** An adventurer of the backend replacement (the one whose message is received first). */
    private static final String PEER = "910001";

    private ChatActivity chat;
    private RecyclerView rv;

    @Before
    public void setUp() {
        AdventureApp.start();
        AdventureApp.login();
        // Granted before the chat is built, so permission checks made at start-up or on a tap find
        // them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // as OpenActivityHelper.openChatActivity opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.PARAM_USERNAME, PEER);
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
        // settle rather than idle: advancing 300 ms of clock time also runs the short delayed
        // tasks the chat posts while starting.
        settle();
        rv = chat.findViewById(R.id.rv);
    }

    @After
    public void tearDown() {
        // The chat client is logged out first, while the user session that AdventureApp.finish
        // ends still exists.
        ChatHelper.logout();
        AdventureApp.finish();
    }

    private static void settle() {
        // Advances the main looper's clock by 300 ms, running every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Runs the main looper until the chat lists that many messages (pictures are compressed off it), at most 5 s. */
    private void waitForMessages(int count) throws InterruptedException {
        // Each round sleeps 50 ms of real time, so background work such as picture compression can
        // progress, then runs the looper; after 100 rounds, about 5 s, the assert fails if the
        // count is still short.
        for (int i = 0; i < 100 && rv.getAdapter().getItemCount() < count; i++) {
            Thread.sleep(50);
            settle();
        }
        assertEquals(count, rv.getAdapter().getItemCount());
        settle(); // laid out
    }

    private View lastRow() {
        // The last laid-out child is the newest message as long as all messages fit on screen, as
        // they do with one.
        return rv.getChildAt(rv.getChildCount() - 1);
    }

    @Test
    public void pickedPictureIsSentAndOpensFullScreen() throws Exception {
        chat.findViewById(R.id.llPic).performClick();
        idle();
        // The picker is only recorded; receiveResult then hands back a file uri as if a picker had
        // returned it.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        File picture = picture();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForMessages(1);
        // The conversation itself holds an image message, not only the list row.
        assertEquals(ContentType.image, JMessageClient.getSingleConversation(PEER).getLatestMessage().getContentType());

        View row = lastRow();
        // Tapping the picture inside the row, not the row itself, is what opens the full-screen
        // view.
        AdventureApp.tap(rv, row.findViewById(R.id.iv));
        Intent scan = AdventureApp.started(PhotoScanActivity.class);
        assertNotNull(scan);
        PhotoScanActivity photos = Robolectric.buildActivity(PhotoScanActivity.class, scan).setup().visible().get();
        idle();
        assertTrue(!photos.isFinishing());
    }

    @Test
    public void longPressMenuDeletesTheMessage() throws Exception {
        ((EditText) chat.findViewById(R.id.etContent)).setText("下一站见");
        chat.findViewById(R.id.btnSend).performClick();
        waitForMessages(1);
        View sent = lastRow().findViewById(R.id.flText);
        // The bubble's centre lies right of the list's centre for a message sent by this user.
        assertTrue("a sent text is drawn on the right", sent.getLeft() + sent.getWidth() / 2 > rv.getWidth() / 2);

        // Holding 100 ms past the long-press timeout lets the long-press callback fire while the
        // press helper advances the looper.
        AdventureApp.press(rv, lastRow().findViewById(R.id.flText), ViewConfiguration.getLongPressTimeout() + 100);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        RecyclerView items = menu.getContentView().findViewById(R.id.rv);
        // copy, recall, delete
        assertEquals(3, items.getAdapter().getItemCount());
        // The third item is delete.
        AdventureApp.tap(items, items.getChildAt(2));
        settle();
        assertEquals(0, rv.getAdapter().getItemCount());
        // Deleting removes the message from the conversation as well as from the list.
        assertNull(JMessageClient.getSingleConversation(PEER).getLatestMessage());
    }

    @Test
    public void locationIsChosenFromPlacesNearby() throws Exception {
        // Location permissions are granted only in this test, the one that needs them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The property is set only while locating and cleared in the finally block, so no other
        // test sees it.
        System.setProperty("location", "29.6004,118.7903"); // beside 人民桥
        try {
            // the position the app last located (the map locates at its start)
            LocationController locating = new LocationUtils().getLocationController();
            locating.setLocationListener(new SimpleLocationListener(chat, locating) { });
            // Locating here, before the chat's location button, gives the app a last known
            // position for the place search.
            locating.startLocation();
            idle();
        } finally {
            System.clearProperty("location");
        }
        chat.findViewById(R.id.llLocation).performClick();
        settle();
        Intent choose = AdventureApp.started(LocationChooseActivity.class);
        assertNotNull(choose);
        // The choose screen is built from the recorded intent; its place list opens in a dialog.
        Robolectric.buildActivity(LocationChooseActivity.class, choose).setup().visible();
        settle();
        // the places within 1 km, nearest first; the nearest is chosen
        Dialog dialog = ShadowDialog.getLatestDialog();
        SuperAdapter<?> nearby = (SuperAdapter<?>) ((RecyclerView) dialog.findViewById(R.id.rv)).getAdapter();
        // The nearby places load asynchronously, so the count is asserted only once the list has
        // data.
        SampleCity.waitUntil(() -> nearby.getData().size() > 0);
        assertEquals(5, nearby.getData().size());
        dialog.findViewById(R.id.tvSend).performClick();
        idle();
        LocationContent sent = (LocationContent) JMessageClient.getSingleConversation(PEER).getLatestMessage().getContent();
        // The sent address holds the place's name and street address joined by "###".
        assertEquals("江滨鱼馆###云州江滨区江滨路6号", sent.getAddress());
        // The latitude is the chosen place's, not the located position's.
        assertEquals(29.6012, sent.getLatitude().doubleValue(), 1e-9);
    }

    @Test
    public void voiceButtonSwitchesToHoldToTalk() {
        chat.findViewById(R.id.ivSwitchVoice).performClick();
        idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tvRecordVoice).getVisibility());
        // The text field is GONE while hold-to-talk shows, and comes back when switching to text.
        assertEquals(View.GONE, chat.findViewById(R.id.etContent).getVisibility());
        chat.findViewById(R.id.ivSwitchText).performClick();
        idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.etContent).getVisibility());
    }

    @Test
    public void voiceCallOpensTheCallScreen() {
        chat.findViewById(R.id.llVoiceCall).performClick();
        settle();
        Intent call = AdventureApp.started(VoiceCallActivity.class);
        assertNotNull(call);
        VoiceCallActivity screen = Robolectric.buildActivity(VoiceCallActivity.class, call).setup().visible().get();
        settle();
        // The call screen stays open after start-up rather than finishing at once.
        assertTrue(!screen.isFinishing());
    }

    private static File picture() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "station.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2a7ab8);
        // try-with-resources closes the stream, so the whole PNG is on disk before its uri is
        // handed to the chat.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
