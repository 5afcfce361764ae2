/*
 * Drives the chat screen's sticker keyboard and the store pages it starts, against the store and
 * GIF servers that ApiServer starts. Each test logs in a fresh pair of chat users and opens
 * ChatActivity for the peer. Helpers open the keyboard, click a bar button by its label and build
 * the activity it starts, and search a view tree by type. waitFor polls the main looper, since the
 * SDK answers on its own threads. Tests cover the store list and a package page, downloading and
 * sending stickers, a failed download, GIF search, collecting stickers, and GIF suggestions while
 * typing.
 */
package com.valnezo.store.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melink.bqmmsdk.bean.EmojiPackage;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatActivity;
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatHelper;
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatTest;
import com.syvovan.palmmetro.module.adventure.newest.chat.CustomMessageHelper;
import com.syvovan.palmmetro.module.adventure.newest.chat.bean.StickerBean;
import com.valnezo.sdk.data.Gif;
import com.valnezo.store.StoreManager;
import com.valnezo.store.ValnezoStore;
import com.valnezo.store.activity.DTStoreGifSearchActivity;
import com.valnezo.store.activity.DTStorePackageDetailActivity;
import com.valnezo.store.activity.DTStorePackageListActivity;
import com.valnezo.store.data.CollectionManager;
import com.valnezo.store.visible.messaging.DTStoreSticker;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.model.Message;
import stubserver.ApiServer;

/** The chat's sticker keyboard and the store pages it opens (the emoji SDK replacement), against stubserver.StickerServer. */
@RunWith(RobolectricTestRunner.class)
public class DTStoreKeyboardTest {

    /** The chat store keeps its users for the whole JVM, so each test uses its own ids. */
    private static int nextId = 710000;
    /**
     * The user the chat is opened with. setUp gives it a new value for each test.
     */
    private String peer;

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @Before
    public void setUp() {
        ChatTest.initChat();
        // Takes two new ids from nextId, first for me and then for the peer. In the first test
        // that runs, these are 710000 and 710001.
        String me = String.valueOf(nextId++);
        peer = String.valueOf(nextId++);
        ChatTest.loginAs(peer); // the peer is known on this device
        // Logging in as me comes last, so me is the session the test runs as.
        ChatTest.loginAs(me);
    }

    @After
    public void tearDown() {
        // Logs out of both the chat and the app's user after each test, so the next setUp starts
        // with new ids.
        ChatHelper.logout();
        UserManager.Companion.getInstance().exit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drives the main looper until the condition holds (the SDK answers on its own threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 500 rounds of 20 ms, about 10 seconds. The assertTrue after the loop fails
        // the test if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    private ChatActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.PARAM_USERNAME, peer);
        // setup() takes the activity through create, start and resume. The idle afterwards runs
        // the work those steps posted.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        idle();
        return chat;
    }

    /** Opens a chat and closes it again, waiting until the store has dropped that chat's state. */
    private void openAndCloseChat() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.PARAM_USERNAME, peer);
        // The chat closes by going through the whole lifecycle, down to destroy.
        Robolectric.buildActivity(ChatActivity.class, intent).setup().pause().stop().destroy();
        // the store's worker drops the state in turn, so an answer queued after it comes after it
        final boolean[] answered = {false};
        // The call only serves as a marker. Its answer is queued behind the state being dropped,
        // so once the answer arrives the drop is done. The id passed plays no part in the wait.
        ValnezoStore.collectionHasSticker("-", exists -> answered[0] = true);
        waitFor(() -> answered[0]);
    }

    /** Opens the sticker keyboard with the chat's emoji button. */
    private static void openKeyboard(ChatActivity chat) {
        chat.findViewById(R.id.ivEmoJi).performClick();
        idle();
        // Checking visibility here makes a test fail at the step that did not open the keyboard.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.dtEmoJiKeyboard).getVisibility());
    }

    /** Clicks the keyboard's bar button with this label and builds the page it starts. */
    private static <T extends Activity> T openFromBar(ChatActivity chat, String label, Class<T> page) {
        // The bar is the keyboard's first child. Each of its children must be a TextView, since
        // each is cast to one to compare labels.
        ViewGroup bar = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.dtEmoJiKeyboard)).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every child with a matching label is clicked. If none matches, nothing starts,
            // getNextStartedActivity returns null, and the next line fails.
            if (label.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the page is built from it here.
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /**
     * Searches depth-first in child order, the root included, and returns the first view of the
     * type. Returns null if there is none.
     */
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private StickerBean lastSticker() {
        // Takes the peer conversation's newest message and reads its custom content as a
        // StickerBean. The message must have custom content, or the cast fails.
        Message message = JMessageClient.getSingleConversation(peer).getLatestMessage();
        return CustomMessageHelper.Companion.getCustomMsgValue((CustomContent) message.getContent(), StickerBean.class);
    }

    /** Opens the keyboard, the store and the package of this row; waits for its stickers, returns its page. */
    private static DTStorePackageDetailActivity openPackage(ChatActivity chat, int row) throws Exception {
        openKeyboard(chat);
        DTStorePackageListActivity store = openFromBar(chat, "商店", DTStorePackageListActivity.class);
        final ListView list = find(store.getWindow().getDecorView(), ListView.class);
        // Rows load asynchronously. The list is complete at five rows.
        waitFor(() -> list.getAdapter().getCount() == 5);
        // The row's own view is passed, with the row as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent detail = shadowOf(store).getNextStartedActivity();
        DTStorePackageDetailActivity page = Robolectric.buildActivity(DTStorePackageDetailActivity.class, detail).setup().get();
        final GridView stickers = find(page.getWindow().getDecorView(), GridView.class);
        // The sticker grid becomes visible once the package's stickers have arrived.
        waitFor(() -> stickers.getVisibility() == View.VISIBLE);
        return page;
    }

    /** The emoji SDK's row of downloaded stickers in the chat's keyboard. */
    private static ViewGroup downloadedStickers(ChatActivity chat) {
        // Found by its tag rather than by a view id.
        return chat.findViewById(R.id.dtEmoJiKeyboard).findViewWithTag("bqmm-stickers");
    }

    @Test
    public void storeButtonOpensStoreListingFeaturedAndAllPackages() throws Exception {
        ChatActivity chat = openChat();
        openKeyboard(chat);
        DTStorePackageListActivity store = openFromBar(chat, "商店", DTStorePackageListActivity.class);

        final ListView list = find(store.getWindow().getDecorView(), ListView.class);
        waitFor(() -> list.getAdapter().getCount() == 5);
        List<String> guids = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            guids.add(((EmojiPackage) list.getAdapter().getItem(i)).getGuid());
        }
        // the store page's first page (two featured), then every package; rows show the names
        assertEquals(Arrays.asList("pk-cat", "pk-bear", "pk-cat", "pk-bear", "pk-rice"), guids);
        // Row 0 starts with ★ and row 4 does not. Rows read as name, then author, joined by " · ".
        assertEquals("★ 小猫日常  ·  青豆工作室", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("饭团表情  ·  青豆工作室", ((TextView) list.getAdapter().getView(4, null, list)).getText().toString());

        // a tap opens the package's page with its author and its stickers
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        // Row 4 is pk-rice. Its page shows the author once the data has loaded, and six stickers.
        Intent detail = shadowOf(store).getNextStartedActivity();
        DTStorePackageDetailActivity page = Robolectric.buildActivity(DTStorePackageDetailActivity.class, detail).setup().get();
        final DTStoreAuthorView author = find(page.getWindow().getDecorView(), DTStoreAuthorView.class);
        // The author view stays hidden until the package data arrives.
        waitFor(() -> author.getVisibility() == View.VISIBLE);
        assertEquals("青豆工作室", find(author, TextView.class).getText().toString());
        assertEquals(6, find(page.getWindow().getDecorView(), GridView.class).getAdapter().getCount());
    }

    @Test
    public void downloadedPackageKeepsItsPicturesAndItsStickersAreSentFromTheKeyboard() throws Exception {
        ChatActivity chat = openChat();
        DTStorePackageDetailActivity page = openPackage(chat, 4);
        // the package page shows its six stickers' pictures from the store, before the download too
        GridView grid = find(page.getWindow().getDecorView(), GridView.class);
        assertEquals(6, grid.getAdapter().getCount());
        // Cell 5 is the last of the six. Its picture loads asynchronously, so the test waits for a
        // BitmapDrawable.
        ImageView cell = (ImageView) grid.getAdapter().getView(5, null, grid);
        waitFor(() -> cell.getDrawable() instanceof BitmapDrawable);
        DTStoreDownloadButton button = find(page.getWindow().getDecorView(), DTStoreDownloadButton.class);
        button.performClick();
        // The download counts as done when the keyboard's downloaded row holds all six stickers.
        waitFor(() -> downloadedStickers(chat).getChildCount() == 6);
        assertFalse(button.isEnabled()); // downloaded
        // the page opened again shows the package as downloaded (已下载, disabled)
        DTStorePackageDetailActivity again = Robolectric.buildActivity(DTStorePackageDetailActivity.class, page.getIntent()).setup().get();
        // A new page built from the same intent reads the state again. Its disabled button shows
        // the download was stored, not just remembered by the first page.
        DTStoreDownloadButton againButton = find(again.getWindow().getDecorView(), DTStoreDownloadButton.class);
        waitFor(() -> againButton.getVisibility() == View.VISIBLE);
        assertFalse(againButton.isEnabled());

        ImageView first = (ImageView) downloadedStickers(chat).getChildAt(0);
        // the server's 96-pixel picture, kept on the device
        assertEquals(96, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        // Tapping a downloaded sticker sends it as a custom message. The wait also covers the
        // conversation being created by this first send.
        first.performClick();
        waitFor(() -> JMessageClient.getSingleConversation(peer) != null
                && JMessageClient.getSingleConversation(peer).getLatestMessage() != null);
        assertEquals(StickerBean.TYPE_STICKER, lastSticker().getType());
        assertEquals("[饭团表情1]", lastSticker().getContent());
        // the chat shows the sent sticker as its kept picture, not its code
        waitFor(() -> find(chat.getWindow().getDecorView(), DTStoreMessageView.class) != null);
        DTStoreMessageView sent = find(chat.getWindow().getDecorView(), DTStoreMessageView.class);
        // Empty text with a 96-pixel left drawable shows that the picture took the place of the
        // code.
        assertEquals("", sent.getText().toString());
        assertEquals(96, ((BitmapDrawable) sent.getCompoundDrawables()[0]).getBitmap().getWidth());

        // collected from the chat, it shows as its picture in the keyboard's 收藏 (the more panel, then the stickers again)
        chat.getPresenter().collectSticker(JMessageClient.getSingleConversation(peer).getLatestMessage());
        // Collecting is asynchronous. The wait ends when the code appears in the STICKER
        // collection.
        waitFor(() -> StoreManager.getCollectionManager().getCollection(CollectionManager.Type.STICKER).contains("[饭团表情1]"));
        chat.findViewById(R.id.ivMoreOperation).performClick();
        openKeyboard(chat);
        GridView collected = find(chat.findViewById(R.id.dtEmoJiKeyboard), GridView.class);
        // The collected sticker is the first item of the first GridView inside the keyboard.
        assertEquals("[饭团表情1]", collected.getAdapter().getItem(0)); // newest first
        TextView shown = (TextView) collected.getAdapter().getView(0, null, collected);
        assertEquals("", shown.getText().toString());
        // Like the chat message, the cell shows no text and has the picture as its drawable.
        assertTrue(shown.getCompoundDrawables()[0] instanceof BitmapDrawable);
    }

    @Test
    public void downloadWithTheServerUnreachableLetsTheUserTryAgain() throws Exception {
        ChatActivity chat = openChat();
        // Row 1 is pk-bear, in the order the listing test checks.
        DTStoreDownloadButton button = find(openPackage(chat, 1).getWindow().getDecorView(), DTStoreDownloadButton.class);
        String storeUrl = System.getProperty("emojistore.url");
        int port;
        // A server socket on port 0 gets a free local port and closes at once, so nothing is
        // listening on that port.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        // The store URL property is switched to the closed port before the click. The finally
        // block restores it, so later tests reach the server again.
        System.setProperty("emojistore.url", "http://127.0.0.1:" + port + "/emojistore");
        try {
            button.performClick();
            // The button is disabled while the download runs and is enabled again when it fails.
            assertFalse(button.isEnabled());
            waitFor(button::isEnabled); // the store's failure path: the download button again
        } finally {
            System.setProperty("emojistore.url", storeUrl);
        }
    }

    @Test
    public void gifButtonSearchesAndSendsThePickedGifToTheChat() throws Exception {
        ChatActivity chat = openChat();
        openKeyboard(chat);
        DTStoreGifSearchActivity search = openFromBar(chat, "GIF", DTStoreGifSearchActivity.class);
        final GridView grid = find(search.getWindow().getDecorView(), GridView.class);
        // Before any search, the page shows seven trending GIFs.
        waitFor(() -> grid.getAdapter().getCount() == 7); // trending first

        EditText input = find(search.getWindow().getDecorView(), EditText.class);
        input.setText("你好");
        // Sends the search action the same way the soft keyboard's search key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Three results, the same g01, g03 and g05 that GifSearchTest gets for this word.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        ListAdapter adapter = grid.getAdapter();
        assertEquals("g01", ((Gif) adapter.getItem(0)).id);

        grid.performItemClick(adapter.getView(0, null, grid), 0, 0);
        waitFor(() -> JMessageClient.getSingleConversation(peer) != null
                && JMessageClient.getSingleConversation(peer).getLatestMessage() != null);
        // Picking a GIF sends it and finishes the search page.
        assertTrue(search.isFinishing());
        assertEquals(StickerBean.TYPE_IMAGE, lastSticker().getType());
        // A GIF goes out as TYPE_IMAGE, with the GIF id as its image id.
        assertEquals("g01", lastSticker().getImageId());
    }

    @Test
    public void stickerCollectedFromTheChatShowsInTheKeyboard() throws Exception {
        ChatActivity chat = openChat();
        // Sends sticker cat-1 of package pk-cat straight through the presenter, with a null third
        // argument.
        chat.getPresenter().sendStickerMessage(new StickerBean(new DTStoreSticker("cat-1", "pk-cat", null)));
        idle();

        // the chat item menu's "add to sticker"
        chat.getPresenter().collectSticker(JMessageClient.getSingleConversation(peer).getLatestMessage());
        waitFor(() -> StoreManager.getCollectionManager().getCollection(CollectionManager.Type.STICKER).contains("cat-1"));

        openKeyboard(chat);
        GridView stickers = find(chat.findViewById(R.id.dtEmoJiKeyboard), GridView.class);
        // The keyboard's collection holds exactly one item, cat-1.
        assertEquals(1, stickers.getAdapter().getCount());
        assertEquals("cat-1", stickers.getAdapter().getItem(0));
        // a tap on the collected sticker sends it
        stickers.performItemClick(stickers.getAdapter().getView(0, null, stickers), 0, 0);
        idle();
        assertEquals(StickerBean.TYPE_STICKER, lastSticker().getType());
        // There are now two messages: the first send and the one sent from the keyboard. The call
        // reads up to ten, counting from the newest.
        assertEquals(2, JMessageClient.getSingleConversation(peer).getMessagesFromNewest(0, 10).size());
    }

    @Test
    public void searchWordTypedInALaterChatOffersGifsAboveTheInput() throws Exception {
        // The suggestion is checked in a second chat, opened after the store has dropped the first
        // chat's state.
        openAndCloseChat();
        ChatActivity chat = openChat();

        ((EditText) chat.findViewById(R.id.etContent)).setText("你好");
        // Moves the main looper's clock 600 ms forward, past any delay the input waits before
        // looking up GIFs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        GridView popup = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is cast to a GridView. It holds the three matches for the word.
        assertEquals(3, popup.getAdapter().getCount());

        // Picking the first suggestion sends g01 to the peer.
        popup.performItemClick(popup.getAdapter().getView(0, null, popup), 0, 0);
        waitFor(() -> JMessageClient.getSingleConversation(peer) != null
                && JMessageClient.getSingleConversation(peer).getLatestMessage() != null);
        assertEquals("g01", lastSticker().getImageId());
    }
}
