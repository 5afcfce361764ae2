/*
 * Checks XMWebView's init against the chat server that ApiServer starts, and how XMWebViewActivity
 * handles cancelled file-chooser results. The first test opens WebChatExample's ChatActivity
 * twice, once for an account the server knows and once for one it does not. The second test sends
 * cancelled results with no pending upload callback, then with one.
 */
package com.torvovio.fast.hollyucjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import com.torvovio.fast.hollyucjar.WebChatExample.ChatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMWebViewTest {

    @Test
    public void initWebViewLoadsTheChatPageOfAKnownAccountAndFailsForAnUnknownOne() throws Exception {
        stubserver.ApiServer.start();

        ChatActivity known = WebChatExample.open("yunzhou-metro", "u42");
        assertFalse(known.initFailed);
        // The expected URL is built from the hollyuc.url system property, with both ids as query
        // parameters.
        assertEquals(System.getProperty("hollyuc.url") + "/chat?accountId=yunzhou-metro&chatId=u42",
                shadowOf(known.xmWebView).getLastLoadedUrl());

        ChatActivity unknown = WebChatExample.open("other-city", "u42");
        assertTrue(unknown.initFailed);
        // A failed init loads no page at all.
        assertNull(shadowOf(unknown.xmWebView).getLastLoadedUrl());
    }

    @Test
    public void cancelledChooserWithNoPendingUploadIsIgnoredAndAPendingOneGetsNull() {
        // e.g. the screen was recreated while the chooser or camera was open: no upload is pending
        XMWebViewActivity activity = Robolectric.buildActivity(XMWebViewActivity.class).setup().get();
        activity.setXmWebView(new XMWebView(activity));
        // Six request codes, 0xFFFA to 0xFFFF (65530 to 65535), are each cancelled with no
        // callback pending. This part passes only if none of them throws.
        for (int requestCode = 0xFFFA; requestCode <= 0xFFFF; requestCode++) {
            activity.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }

        // The array starts as Uri.EMPTY, so a null afterwards proves the callback ran and received
        // null.
        final Uri[][] received = {{Uri.EMPTY}};
        activity.xmWebView.setmUploadMessageForAndroid5(new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received[0] = value;
            }
        });
        activity.onActivityResult(0xFFFE, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
        // Once the callback has its value, the activity no longer holds it.
        assertNull(activity.xmWebView.getmUploadMessageForAndroid5());
    }
}
