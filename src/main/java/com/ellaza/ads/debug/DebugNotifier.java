package com.ellaza.ads.debug;

import android.content.Context;
import android.widget.Toast;

import com.ellaza.ads.base.log.AdLogger;
import com.ellaza.ads.base.thread.MainThread;
import com.ellaza.ads.client.AdClientContext;

/**
 * Tells the developer about a misuse in debug mode: logged and shown as a toast.
 */
public final class DebugNotifier {

    private DebugNotifier() {
    }

    /**
     * Logs the message even without a context. The toast is skipped when there is no client
     * context. This does not check debug mode itself.
     */
    public static void alert(final String message) {
        AdLogger.info("DebugNotifier", message);
        final Context context = AdClientContext.getClientContext();
        if (context == null) {
            return;
        }
        // The toast is posted through MainThread.run so that callers on worker threads can use
        // alert.
        MainThread.run(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
