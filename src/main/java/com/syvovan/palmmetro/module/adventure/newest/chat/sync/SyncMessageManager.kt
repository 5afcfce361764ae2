/*
 * Queues chat messages and sends copies of them to the app's own backend, one at a time, in the
 * order they were queued. Callers hand in a chat message, a quiz answer or a call duration, and
 * each is turned into a sync request object and added to the waiting list. startSync moves the
 * head of that list into the running list on a single background thread. Image and voice messages
 * first upload their local file and swap in the returned URL, then every message is posted
 * together with the last known location. On success the next message starts; on failure the
 * message is queued again and a retry is posted 30 seconds later.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.sync

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.LocationContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.content.VoiceContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.model.Message
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.module.adventure.newest.chat.CustomMessageHelper
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.SyncChatMsgRequest
import com.syvovan.palmmetro.service.adventure.request.sync.SyncChatCustom
import com.syvovan.palmmetro.service.adventure.request.sync.SyncChatMessageBase
import com.syvovan.palmmetro.service.adventure.request.sync.SyncChatMsgAsk
import com.syvovan.palmmetro.service.adventure.request.sync.SyncChatMsgImage
import com.syvovan.palmmetro.service.adventure.request.sync.SyncChatMsgLocation
import com.syvovan.palmmetro.service.adventure.request.sync.SyncChatMsgText
import com.syvovan.palmmetro.service.adventure.request.sync.SyncChatMsgVoice
import com.syvovan.palmmetro.service.adventure.request.sync.SyncChatMsgVoiceCallTime
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.UploadFileRequest
import com.syvovan.palmmetro.service.metro.request.UploadFileResult
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.syvovan.palmmetro.util.LocationUtils
import com.seldarel.commonlib.utils.log.LogUtil
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.Collections
import java.util.concurrent.Executors

class SyncMessageManager private constructor() {

    private val tag = "------------SyncMessageManager"
    /**
     * A single-thread executor runs each queue-taking step one after another, so two startSync
     * calls cannot both pass the empty-running check and start two messages at once.
     */
    private val pool = Executors.newSingleThreadExecutor()
    /**
     * Retries are posted on the main looper, so the delayed startSync call is made from the main
     * thread.
     */
    private val retryHandler = Handler(Looper.getMainLooper())

    //等待同步的任务
    private var task = Collections.synchronizedList(mutableListOf<SyncChatMessageBase>())

    //正在同步的任务
    private var runningTask = Collections.synchronizedList(mutableListOf<SyncChatMessageBase>())


    /**
     * Picks a request class and a numeric type from the message content: text 0, image 1, voice 2,
     * location 3, custom 6. Any other content type is ignored. A failed cast or constructor call
     * is caught and logged, and the message is not queued.
     */
    fun syncMessage(message: Message, toUserId: String, userId: String) {
        LogUtil.d(tag, "发送同步消息")
        try {
            var syncMsg: SyncChatMessageBase? = null
            //获取消息内容
            when (message.contentType) {
                ContentType.text -> {
                    val content = message.content as TextContent
                    syncMsg = SyncChatMsgText(content.text, 0, toUserId, userId)
                }
                ContentType.image -> {
                    val content = message.content as ImageContent
                    syncMsg = SyncChatMsgImage(content.localPath, 1, toUserId, userId)
                }
                ContentType.location -> {
                    val content = message.content as LocationContent
                    syncMsg = SyncChatMsgLocation(
                        content.address, content.longitude.toDouble(), content.latitude.toDouble(), 3, toUserId, userId
                    )
                }
                ContentType.voice -> {
                    val content = message.content as VoiceContent
                    syncMsg = SyncChatMsgVoice(content.localPath, content.duration, 2, toUserId, userId)
                }
                ContentType.custom -> {
                    val content = message.content as CustomContent
                    syncMsg = SyncChatCustom(
                        CustomMessageHelper.getCustomMsgType(content), CustomMessageHelper.getCustomMsgValueStr(content),
                        6, toUserId, userId
                    )
                }
                else -> {}
            }
            // Reached for content types with no branch above; nothing is queued and no sync is
            // started.
            if (syncMsg == null) return

            task.add(syncMsg)

            startSync()
        } catch (ex: Exception) {
            LogUtil.d(tag, "发送同步消息失败---$ex")
        }
    }

    /**
     * Starts at most one message. It is called after each enqueue, after each success and from the
     * delayed retry.
     */
    private fun startSync() {
        // This quick check skips the executor while a message is in flight. The same check is
        // repeated inside the task, because the running list can change before the task runs.
        if (runningTask.size > 0) return

        pool.execute {
            //如果有正在进行的同步 或者 没有任务了，则直接不执行
            if (runningTask.size != 0 || task.size <= 0) return@execute

            LogUtil.d(tag, "启动同步")

            // Takes the oldest waiting message. The size check above makes sure the list is not
            // empty here.
            val t = task.removeAt(0)

            // While this list holds the message, every other startSync call returns early. It is
            // emptied again only by syncSuccess or syncFailure.
            runningTask.add(t)
            if (t is SyncChatMsgImage) {
                uploadFileToServer(0, t.fileurl, t)
            } else if (t is SyncChatMsgVoice) {
                uploadFileToServer(1, t.fileurl, t)
            } else {
                sendDateToServer(t)
            }
        }
    }

    //上传同步文件
    private fun uploadFileToServer(type: Int, url: String, syncMsg: SyncChatMessageBase) {
        // An empty path or a missing local file counts as success, so the message leaves the
        // running list without being posted and is dropped.
        if (TextUtils.isEmpty(url) || !File(url).exists()) {
            //文件不存在，直接成功即可
            LogUtil.d(tag, "文件有问题---${syncMsg.type}")
            syncSuccess(syncMsg)
            return
        }
        // The upload type follows the caller: 0 for images and 1 for voice.
        val request = UploadFileRequest(type)
        MetroServiceImpl().uploadFile(CompositeDisposable(), request, File(url),
            object : MovieBeanObserver<UploadFileResult>() {
                override fun onBusinessSuccess(
                    response: MovieBaseResponse<UploadFileResult>, bean: UploadFileResult
                ) {
                    super.onBusinessSuccess(response, bean)

                    // Replaces the local path with the server's file URL, so the posted request
                    // refers to the uploaded copy.
                    if (syncMsg is SyncChatMsgImage) syncMsg.fileurl = bean.fileurl
                    else if (syncMsg is SyncChatMsgVoice) syncMsg.fileurl = bean.fileurl

                    sendDateToServer(syncMsg)
                }

                // Any upload outcome that is not a business success sends the message to
                // syncFailure for a later retry.
                override fun onAllNotBusinessCondition() {
                    super.onAllNotBusinessCondition()

                    syncFailure(syncMsg)
                }

                // Left empty, so a failed upload shows no error toast.
                override fun toastBizError(response: MovieBaseResponse<UploadFileResult>?) {
                }
            })
    }

    //同步失败
    private fun syncFailure(bean: SyncChatMessageBase) {
        LogUtil.d(tag, "同步失败---${bean.type}")
        runningTask.remove(bean)
        // A failed message goes to the back of the queue and is tried again after RETRY_DELAY ms
        // (or with the next message queued), so messages added after it can now be sent before it.
        task.add(bean)
        // With RETRY_DELAY at 30000 ms, a message that fails at time t is tried again no earlier
        // than t plus 30 s. A new enqueue before then can start it sooner if it is at the head of
        // the queue.
        retryHandler.postDelayed({ startSync() }, RETRY_DELAY)
    }

    //同步成功
    private fun syncSuccess(bean: SyncChatMessageBase) {
        LogUtil.d(tag, "同步成功---${bean.type}")
        // Removing the message before calling startSync is needed, because startSync returns early
        // while the running list is not empty.
        runningTask.remove(bean)
        startSync()
    }

    //开始同步
    private fun sendDateToServer(syncChatMsg: SyncChatMessageBase) {
        LogUtil.d(tag, "开始同步---${syncChatMsg.type}")
        // The request carries the most recent location cached by LocationUtils, not the location
        // from when the message was queued.
        val location = LocationUtils.lastLocationResult

        val request = SyncChatMsgRequest(
            syncChatMsg.type, syncChatMsg.userId, syncChatMsg.toUserId,
            syncChatMsg, location.longitude, location.latitude
        )

        AdventureServiceImpl().syncChatMsg(
            CompositeDisposable(), request, object : MovieBeanObserver<ResponseSuccessBean>() {

                override fun onBusinessSuccess(
                    response: MovieBaseResponse<ResponseSuccessBean>, bean: ResponseSuccessBean
                ) {
                    super.onBusinessSuccess(response, bean)
                    syncSuccess(syncChatMsg)
                }

                // A success reply with an empty body also counts as done, so the queue moves on.
                override fun onBusinessSuccessEmptyResult(response: MovieBaseResponse<ResponseSuccessBean>) {
                    super.onBusinessSuccessEmptyResult(response)

                    syncSuccess(syncChatMsg)
                }

                // Both a business error and a network error requeue the message, so a request the
                // server keeps rejecting goes round the queue again every time.
                override fun onBizError(response: MovieBaseResponse<ResponseSuccessBean>?) {
                    super.onBizError(response)

                    syncFailure(syncChatMsg)
                }

                // Left empty so sync errors show no toast.
                override fun toastBizError(response: MovieBaseResponse<ResponseSuccessBean>?) {
                }

                override fun onNetError(e: Throwable?) {
                    syncFailure(syncChatMsg)
                }
            })
    }

    //同步答题结果
    fun syncAskMessage(qid: Int, title: String, toUserId: String, userId: String) {
        // Quiz answers use type 5, and the question id is sent as a string.
        task.add(SyncChatMsgAsk(qid.toString(), title, 5, toUserId, userId))
        startSync()
    }

    //同步通话时长
    fun syncCallTime(time: Int, toUserId: String, userId: String) {
        // A call duration with either user id empty is logged and dropped. Duration type 4 is
        // queued only when both ids are present.
        if (TextUtils.isEmpty(toUserId) || TextUtils.isEmpty(userId)) {
            LogUtil.e(tag, "通话时长同步取消，uid不存在")
            return
        }
        task.add(SyncChatMsgVoiceCallTime(time, 4, toUserId, userId))
        startSync()
    }

    /**
     * The holder object creates the one instance, and the private constructor keeps other code
     * from making another.
     */
    private object SingletonHolder {
        val holder = SyncMessageManager()
    }

    companion object {
        private const val RETRY_DELAY = 30_000L
        val instance: SyncMessageManager = SingletonHolder.holder
    }
}
