/*
 * Robolectric tests of the web component. A local HttpServer on a free loopback port serves one
 * small HTML page for each test. One test checks that WebComponentService.openWeb starts
 * WebActivity with the URL and the head flag as extras, and that the activity's WebFragment loads
 * that URL with the toolbar hidden. The other checks that the page's WebViewClient handles a
 * payment-scheme link itself when no app can resolve it.
 */
package com.seldarel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.seldarel.commonlib.R;
import com.seldarel.componentservice.route.Router;
import com.seldarel.componentservice.service.WebComponentService;
import com.seldarel.web.component.WebApplication;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into url so the tests never
        // depend on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            // sendResponseHeaders must be given the UTF-8 byte count rather than the character
            // count, because the title is not ASCII.
            byte[] body = "<html><title>活动</title><body>ok</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page?id=7";
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void openWebStartsWebActivityThatLoadsTheUrlWithoutTheHeader() {
        Application app = RuntimeEnvironment.getApplication();
        // The web component has to be registered before the Router can hand out its
        // WebComponentService.
        Router.getInstance().registerComponent(app, WebApplication.Companion.getApplication());
        WebComponentService service = (WebComponentService) Router.getInstance().getService(WebComponentService.class.getName());

        service.openWeb(app, url, false);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra(WebFragment.EXTRA_KEY_WEB_URL));
        // The default given here is true, so the assert fails both when the extra is missing and
        // when the false passed to openWeb was not carried over.
        assertFalse(started.getBooleanExtra(WebFragment.EXTRA_KEY_SHOW_HEAD, true));

        WebActivity activity = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        // Idling lets the fragment's load run before the shadow's last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();

        WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertEquals(url, shadowOf(fragment.getWebView()).getLastLoadedUrl());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void payLinkWithoutThePaymentAppInstalledStaysOnThePage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true); // starting an activity that nothing resolves throws, as on a device
        Intent open = new Intent(app, WebActivity.class).putExtra(WebFragment.EXTRA_KEY_WEB_URL, url);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = ((WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content)).getWebView();

        // A result of true with no exception means the client kept the unresolvable pay link on
        // the page instead of starting an activity for it, which checkActivities would have turned
        // into a throw.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=wx1"));
    }
}
