package com.torvovio.fast.hollyucjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torvovio.fast.hollyucjar.WebChatExample.ChatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMWebViewTest {

    @Test
    public void initWebViewLoadsTheChatPageOfAKnownAccountAndFailsForAnUnknownOne() throws Exception {
        stubserver.ApiServer.start();

        ChatActivity known = WebChatExample.open("yunzhou-metro", "u42");
        assertFalse(known.initFailed);
        assertEquals(System.getProperty("hollyuc.url") + "/chat?accountId=yunzhou-metro&chatId=u42",
                shadowOf(known.xmWebView).getLastLoadedUrl());

        ChatActivity unknown = WebChatExample.open("other-city", "u42");
        assertTrue(unknown.initFailed);
        assertNull(shadowOf(unknown.xmWebView).getLastLoadedUrl());
    }
}
