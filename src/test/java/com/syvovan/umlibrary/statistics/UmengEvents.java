package com.syvovan.umlibrary.statistics;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Test shadow of Umeng's MobclickAgent (the real package): notes the id of each event the app sends
 * (StatisticsManager.statistics) and hands the event on to Umeng unchanged.
 * A test class uses it with {@code @Config(shadows = UmengEvents.class)}.
 */
@Implements(MobclickAgent.class)
public class UmengEvents {

    /** Ids of the events sent, in order. */
    public static final List<String> SENT = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void onEvent(Context context, String eventId) {
        // Recorded before forwarding, so the id is noted even if Umeng's own call throws. SENT is
        // never cleared here, so a test using it clears it itself.
        SENT.add(eventId);
        // @Direct calls MobclickAgent's real method rather than this shadow, which would otherwise
        // call itself without end.
        reflector(Agent.class).onEvent(context, eventId);
    }

    @Implementation
    protected static void onEvent(Context context, String eventId, Map<String, String> map) {
        SENT.add(eventId);
        reflector(Agent.class).onEvent(context, eventId, map);
    }

    @ForType(MobclickAgent.class)
    interface Agent {
        @Static @Direct
        void onEvent(Context context, String eventId);

        @Static @Direct
        void onEvent(Context context, String eventId, Map<String, String> map);
    }
}
