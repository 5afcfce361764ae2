/*
 * Stand-in for playerbase's RelationAssist (a video player and its renderer): plays nothing and
 * reports no frames or events. It keeps its state, data source, receiver group, listeners and
 * aspect ratio, and moves a plain FrameLayout (the player's view) between the containers it is
 * attached to.
 *
 * States: -2 destroyed, -1 error, 0 idle, 1 source set, 3 started, 4 paused, 5 stopped,
 * 6 playback complete (never reached, as nothing plays).
 */
package com.kk.taurus.playerbase.assist;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.render.AspectRatio;

public class RelationAssist implements AssistPlay {

    private static final int STATE_DESTROYED = -2;
    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_STARTED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;

    /**
     * The receiver group's covers are never added to this view, unlike playerbase's player view,
     * which holds both the render and the covers.
     */
    private final FrameLayout playerView;
    private int state = STATE_IDLE;
    private DataSource dataSource;
    private IReceiverGroup receiverGroup;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FILL_PARENT;
    private OnAssistPlayEventHandler eventAssistHandler;
    private OnPlayerEventListener onPlayerEventListener;
    private OnErrorEventListener onErrorEventListener;
    private OnReceiverEventListener onReceiverEventListener;

    public RelationAssist(Context context) {
        playerView = new FrameLayout(context);
    }

    public void setEventAssistHandler(OnAssistPlayEventHandler handler) {
        this.eventAssistHandler = handler;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        this.onPlayerEventListener = listener;
    }

    public void setOnErrorEventListener(OnErrorEventListener listener) {
        this.onErrorEventListener = listener;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        this.onReceiverEventListener = listener;
    }

    public IReceiverGroup getReceiverGroup() {
        return receiverGroup;
    }

    public void setReceiverGroup(IReceiverGroup receiverGroup) {
        this.receiverGroup = receiverGroup;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** Moves the player's view into the container; a null container only detaches it. */
    @Override
    public void attachContainer(ViewGroup container, boolean updateRender) {
        ViewParent parent = playerView.getParent();
        if (parent == container && container != null) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(playerView);
        }
        if (container != null) {
            container.addView(playerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        state = STATE_INITIALIZED;
    }

    /** Starts "playing" the current source; with no source set nothing changes. */
    @Override
    public void play(boolean updateRender) {
        if (dataSource != null) {
            state = STATE_STARTED;
        }
    }

    @Override
    public void pause() {
        if (state == STATE_STARTED) {
            state = STATE_PAUSED;
        }
    }

    @Override
    public void resume() {
        if (state == STATE_PAUSED) {
            state = STATE_STARTED;
        }
    }

    @Override
    public void stop() {
        if (state == STATE_STARTED || state == STATE_PAUSED) {
            state = STATE_STOPPED;
        }
    }

    @Override
    public void reset() {
        if (state != STATE_DESTROYED) {
            state = STATE_IDLE;
        }
    }

    /** Detaches the player's view and drops the source and listeners. */
    @Override
    public void destroy() {
        attachContainer(null, false);
        dataSource = null;
        onPlayerEventListener = null;
        onErrorEventListener = null;
        onReceiverEventListener = null;
        state = STATE_DESTROYED;
    }

    @Override
    public int getState() {
        return state;
    }
}
