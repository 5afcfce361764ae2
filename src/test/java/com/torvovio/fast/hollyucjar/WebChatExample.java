package com.torvovio.fast.hollyucjar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example of the web chat library: starts the backend replacement (stubserver, whose HollyucServer
 * stands in for the chat server), then for each account of -Daccount (comma separated) opens
 * ChatActivity, the host app's part, with the chat id -Dchat and prints the URL the web view loaded
 * or that init failed. Not picked up by a plain `mvn test` (name has no Test suffix):
 *   mvn -B test -Dtest=WebChatExample -Dsurefire.failIfNoSpecifiedTests=false -Daccount=yunzhou-metro,other -Dchat=u42
 */
@RunWith(RobolectricTestRunner.class)
public class WebChatExample {

    /** The host app's activity: sets an XMWebView as its content and opens the account's chat in it. */
    public static class ChatActivity extends XMWebViewActivity implements XMWebView.InitCallBack {
        /**
         * Set only by onInitFailure; open polls it, so a failed init ends the wait without any
         * page being loaded.
         */
        boolean initFailed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            XMWebView webView = new XMWebView(this);
            setContentView(webView);
            // open and run read chat.xmWebView after setup, so the view handed in here has to be
            // the one initWebView runs on.
            setXmWebView(webView);
            // The activity is the init callback, so a failure lands in initFailed; the third
            // argument is passed as null.
            webView.initWebView(getIntent().getStringExtra("accountId"), getIntent().getStringExtra("chatId"), null, this);
        }

        @Override
        public void onInitFailure() {
            initFailed = true;
        }
    }

    @Test
    public void run() throws Exception {
        stubserver.ApiServer.start();
        // With no -Daccount only one account runs; entries are trimmed, so "a, b" works too.
        for (String account : System.getProperty("account", "yunzhou-metro").split(",")) {
            ChatActivity chat = open(account.trim(), System.getProperty("chat", "u42"));
            String loaded = shadowOf(chat.xmWebView).getLastLoadedUrl();
            System.out.println("account " + account.trim() + ": "
                    + (chat.initFailed ? "init failed" : loaded == null ? "nothing loaded" : "loaded " + loaded));
        }
    }

    /** Opens ChatActivity for the account and chat id and waits until its web view loaded a page or init failed. */
    static ChatActivity open(String accountId, String chatId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("accountId", accountId).putExtra("chatId", chatId);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The wait can end three ways: init failed, a page was loaded, or 60 s ran out. The caller
        // tells them apart from initFailed and the last loaded URL.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!chat.initFailed && shadowOf(chat.xmWebView).getLastLoadedUrl() == null
                && System.currentTimeMillis() < deadline) {
            // The sleep gives the stub server's reply time to arrive on its own thread. idleFor
            // then moves the paused main looper on by 10 ms, so work it posted runs.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return chat;
    }
}
