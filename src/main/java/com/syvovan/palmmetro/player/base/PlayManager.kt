/*
 * Exposes one app-wide singleton that drives a lazily created RelationAssist: it plays data
 * sources, moves the video view between containers and shapes the receiver group for each screen
 * mode. Each play call first registers three internal listeners. Every player, error and receiver
 * event first goes through onCallBackReceiverEvent, which maps back, toggle-screen and retry codes
 * onto the OnHandleListener. The event then fans out to the public listener lists. destroy drops
 * the assist, so the next call builds a fresh one.
 */
package com.syvovan.palmmetro.player.base

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup

import com.syvovan.palmmetro.app.App
import com.kk.taurus.playerbase.assist.AssistPlay
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler
import com.kk.taurus.playerbase.assist.RelationAssist
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.event.OnErrorEventListener
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.receiver.IReceiver
import com.kk.taurus.playerbase.receiver.IReceiverGroup
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener
import com.kk.taurus.playerbase.render.AspectRatio

class PlayManager private constructor() {

    /**
     * The holder object creates the single instance the first time it is touched, relying on JVM
     * class initialisation.
     */
    private object SingletonHolder {
        val holder = PlayManager()
    }

    companion object {
        /**
         * JvmName keeps this property's getter from clashing on the JVM with the explicit
         * getInstance function below.
         */
        @get:JvmName("instanceValue")
        val instance: PlayManager = SingletonHolder.holder
        fun getInstance(): PlayManager = instance
        /**
         * Mode codes for setReceiverConfigState. They are var, so each comparison uses whatever
         * values they hold at call time.
         */
        var RECEIVER_GROUP_CONFIG_INFO_STATE = 1
        var RECEIVER_GROUP_CONFIG_LIST_STATE = 2
        var RECEIVER_GROUP_CONFIG_SPLASH = 3
    }

    private var mRelationAssist: RelationAssist? = null

    /**
     * Creation is double-checked on the class lock. After destroy sets mRelationAssist to null,
     * the next access builds a new assist with no receiver group or listeners until
     * setReceiverConfigState and play run again.
     */
    private val relationAssist: RelationAssist
        get() {
            if (mRelationAssist == null) {
                synchronized(PlayManager::class.java) {
                    if (mRelationAssist == null) {
                        mRelationAssist = onCreateRelationAssist()
                    }
                }
            }
            return mRelationAssist as RelationAssist
        }

    /**
     * Builds the assist on the application object from App rather than on a caller's context. The
     * retry handler only defers to the default behaviour.
     */
    private fun onCreateRelationAssist(): RelationAssist {
        val relationAssist = RelationAssist(App.instance.application)
        relationAssist.setEventAssistHandler(object : OnAssistPlayEventHandler() {
            override fun requestRetry(assistPlay: AssistPlay, bundle: Bundle) {
                super.requestRetry(assistPlay, bundle)
            }
        })
        return relationAssist
    }

    private var onHandleListener: OnHandleListener? = null

    fun setOnHandleListener(onHandleListener: OnHandleListener?) {
        this.onHandleListener = onHandleListener
    }

    fun attachContainer(userContainer: ViewGroup?) {
        attachContainer(userContainer, true)
    }

    /**
     * The single-argument form passes updateRender true, whereas play passes false.
     */
    fun attachContainer(userContainer: ViewGroup?, updateRender: Boolean) {
        relationAssist.attachContainer(userContainer, updateRender)
    }

    fun setAspectRatio(aspectRatio: AspectRatio) {
        relationAssist.setAspectRatio(aspectRatio)
    }

    fun stop() {
        relationAssist.stop()
    }

    fun resume() {
        relationAssist.resume()
    }

    fun pause() {
        relationAssist.pause()
    }

    fun reset() {
        relationAssist.reset()
    }

    private var dataSource: DataSource? = null

    /**
     * Returns the data of the last source given to play, or an empty string if nothing was played
     * or that data is null. stop, reset and destroy do not clear it.
     */
    fun getPlayDataSourceUrl(): String {
        var url = ""
        if (dataSource != null) {
            if (dataSource!!.data != null) {
                url = dataSource!!.data
            }
        }
        return url
    }

    fun play(
        dataSource: DataSource
    ) {
        play(dataSource, false)
    }

    /**
     * Listeners are attached before the source is set and play starts, so events raised during
     * startup reach the internal handlers, even on an assist rebuilt after destroy.
     */
    private fun play(
        dataSource: DataSource,
        updateRender: Boolean
    ) {
        attachListener()
        this.dataSource = dataSource
        relationAssist.setDataSource(dataSource)
        relationAssist.play(updateRender)
    }

    private fun attachListener() {
        relationAssist.setOnPlayerEventListener(mInternalPlayerEventListener)
        relationAssist.setOnErrorEventListener(mInternalErrorEventListener)
        relationAssist.setOnReceiverEventListener(mInternalReceiverEventListener)
    }

    /**
     * Each internal listener swaps a null bundle for an empty one. It runs the handle mapping
     * first and the public listeners second, so a retry reset happens before subscribers see the
     * event.
     */
    private val mInternalPlayerEventListener =
        OnPlayerEventListener { eventCode, bundle ->
            onCallBackReceiverEvent(eventCode, bundle ?: Bundle())
            callBackPlayerEventListeners(eventCode, bundle ?: Bundle())
        }

    private val mInternalErrorEventListener =
        OnErrorEventListener { eventCode, bundle ->
            onCallBackReceiverEvent(eventCode, bundle ?: Bundle())
            callBackErrorEventListeners(eventCode, bundle ?: Bundle())
        }
    private val mInternalReceiverEventListener =
        OnReceiverEventListener { eventCode, bundle ->
            onCallBackReceiverEvent(eventCode, bundle ?: Bundle())
            callBackReceiverEventListeners(eventCode, bundle ?: Bundle())
        }

    /**
     * Callers fill these public lists directly. Dispatch walks them in insertion order, and
     * destroy empties them.
     */
    var mOnPlayerEventListeners: MutableList<OnPlayerEventListener> =
        ArrayList<OnPlayerEventListener>()

    private fun callBackPlayerEventListeners(eventCode: Int, bundle: Bundle) {
        for (eventListener in mOnPlayerEventListeners) {
            eventListener.onPlayerEvent(eventCode, bundle)
        }
    }

    var mOnErrorEventListeners: MutableList<OnErrorEventListener> =
        ArrayList<OnErrorEventListener>()

    private fun callBackErrorEventListeners(eventCode: Int, bundle: Bundle) {
        for (eventListener in mOnErrorEventListeners) {
            eventListener.onErrorEvent(eventCode, bundle)
        }
    }

    var mOnReceiverEventListeners: MutableList<OnReceiverEventListener> =
        ArrayList<OnReceiverEventListener>()

    private fun callBackReceiverEventListeners(eventCode: Int, bundle: Bundle) {
        for (eventListener in mOnReceiverEventListeners) {
            eventListener.onReceiverEvent(eventCode, bundle)
        }
    }

    fun getReceiverGroup(): IReceiverGroup? {
        return relationAssist.receiverGroup
    }

    /**
     * Property twin of getReceiverGroup. JvmName avoids a JVM signature clash with that function.
     */
    val receiverGroup: IReceiverGroup?
        @JvmName("receiverGroupValue") get() = getReceiverGroup()

    fun getState(): Int {
        return relationAssist.state
    }

    /**
     * For example, state 5 gives false, while any value not listed, such as 3, gives true.
     */
    fun isInPlaybackState(): Boolean {
        val state = getState()
        // states outside of active playback
        return !(state == -2 || state == -1 || state == 0 || state == 1 || state == 6 || state == 5)
    }

    /**
     * If no group is set, a lite group from ReceiverGroupManager is installed first. For example,
     * configState 2 sets screen_switch_enable to false and removes gesture_cover. Any value other
     * than 2 or 3, including 1, takes the last branch. Removed covers stay gone until addReceiver
     * puts them back.
     */
    fun setReceiverConfigState(context: Context, configState: Int) {
        if (getReceiverGroup() == null) {
            val receiverGroup = ReceiverGroupManager.get().getLiteReceiverGroup(context)
            setReceiverGroup(receiverGroup)
        }

        if (configState == RECEIVER_GROUP_CONFIG_SPLASH) {
            removeReceiver("loading_cover")
            removeReceiver("controller_cover")
            removeReceiver("complete_cover")
            removeReceiver("error_cover")
        } else if (configState == RECEIVER_GROUP_CONFIG_LIST_STATE) {
            getReceiverGroup()?.groupValue?.putBoolean(
                "screen_switch_enable", false
            )
            removeReceiver("gesture_cover")
        } else {
            getReceiverGroup()?.groupValue?.putBoolean(
                "screen_switch_enable", true
            )
            removeReceiver("gesture_cover")
        }
    }

    private fun setReceiverGroup(receiverGroup: IReceiverGroup?) {
        relationAssist.receiverGroup = receiverGroup
    }

    /**
     * Like addReceiver and updateGroupValue, this does nothing when no receiver group is set.
     */
    fun removeReceiver(receiverKey: String?) {
        getReceiverGroup()?.removeReceiver(receiverKey)
    }

    fun addReceiver(key: String?, receiver: IReceiver?) {
        getReceiverGroup()?.addReceiver(key, receiver)
    }

    /**
     * Public, so callers may pass codes in directly. With no handler set, back and toggle events
     * are dropped, while -111 still resets.
     */
    fun onCallBackReceiverEvent(eventCode: Int, bundle: Bundle) {
        when (eventCode) {
            // back request
            -100 -> {
                onHandleListener?.onBack()
            }
            // toggle screen request
            -104 -> {
                onHandleListener?.onToggleScreen()
            }
            // retry request
            -111 -> {
                reset()
            }
            else -> {

            }
        }
    }

    fun updateGroupValue(key: String?, value: Any?) {
        getReceiverGroup()?.groupValue?.putObject(key, value)
    }

    /**
     * Receivers are cleared while the assist still exists, because getReceiverGroup reads through
     * it. If no assist existed yet, this call creates one only to destroy it.
     */
    fun destroy() {
        mOnPlayerEventListeners.clear()
        mOnErrorEventListeners.clear()
        mOnReceiverEventListeners.clear()
        getReceiverGroup()?.clearReceivers()
        relationAssist.destroy()
        onHandleListener = null
        // Dropping the reference lets the lazy getter build a fresh assist on next use.
        mRelationAssist = null
    }

}
