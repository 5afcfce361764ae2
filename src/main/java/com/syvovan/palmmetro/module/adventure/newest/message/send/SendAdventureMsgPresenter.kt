/*
 * Drives the screen for composing an adventure message or an activity topic. It asks for
 * permissions and opens the image picker, then compresses each chosen picture and uploads the
 * pictures and any voice file. After that it sends the request with the server URLs. The state
 * shared across these asynchronous steps is the pics list, the uploadSize countdown and
 * uploadSuccessMap, which is keyed by local path. A publish call fills pics and starts
 * uploadFileToServer. Each upload success decrements the counter, and at zero sendMsgToServer
 * swaps local paths for URLs and posts. Drafts are kept as JSON in a per-user preference.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.syvovan.commonmodel.manager.activity.ActivityManager
import com.syvovan.commonmodel.manager.dir.DirManager
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseRequest
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.module.adventure.newest.NewAdventurePresenter
import com.syvovan.palmmetro.module.adventure.newest.PublishAdventureSuccessTipDialog
import com.syvovan.palmmetro.module.adventure.newest.chat.filter.MiniSizeFilter
import com.syvovan.palmmetro.module.adventure.newest.event.info.AdventureEventInfoFPresenter
import com.syvovan.palmmetro.module.adventure.newest.message.send.bean.AdventureMessageDraft
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.PublishAdventureActivityTopicRequest
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureByNormal
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureRequest
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureVoice
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopic
import com.syvovan.palmmetro.service.adventure.response.SendAdventureMessageReslut
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.UploadFileRequest
import com.syvovan.palmmetro.service.metro.request.UploadFileResult
import com.syvovan.palmmetro.util.Glide4Engine
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager
import com.syvovan.umlibrary.statistics.StatisticsMessageManager
import com.seldarel.commonlib.utils.log.LogUtil
import com.seldarel.commonlib.utils.sp.Preference
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class SendAdventureMsgPresenter(view: SendAdventureMsgView) : AbstractPresenter<SendAdventureMsgView>(view) {
    companion object {
        const val REQUEST_CODE_CHOOSE_ADD = 0x02//添加第一次选择图片
        const val REQUEST_CODE_CHOOSE_RESET = 0x03//上传失败后，需要重新选择的图片
    }

    /**
     * Read lazily from the view's bundle on first access; a missing key counts as true.
     */
    val isSendAdventureMessage by lazy { view.bundle.getBoolean(SendAdventureMsgActivity.PARAM_IS_SEND_ADVENTURE_MESSAGE, true) }//是否是发送冒险消息

    /**
     * 发布冒险活动消息
     */
    private val sendAdventureActivityTopicId by lazy { view.bundle.getInt(SendAdventureMsgActivity.PARAM_IS_SEND_ADVENTURE_TOPIC_ID, 0) }

    /**
     * A missing title becomes an empty string, so the statistics call always gets a non-null
     * label.
     */
    val sendAdventureActivityTopicTitle by lazy { view.bundle.getString(SendAdventureMsgActivity.PARAM_IS_SEND_ADVENTURE_TOPIC_TITLE) ?: "" }

    //图片路径集合
    private val pics = arrayListOf<String>()

    @SuppressLint("CheckResult")
    fun choosePic(size: Int, isAdd: Boolean = false) {
        // The picker only opens when all three permissions are granted; any denial shows a toast
        // instead.
        RxPermissions(view.currentActivity as Activity).request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe {
                    if (it) {
                        Matisse.from(view.currentActivity as Activity)
                                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG, MimeType.GIF))
                                .countable(true)
                                .maxSelectable(size)
                                .addFilter(MiniSizeFilter(10000, 10000))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .capture(true)
                                .captureStrategy(CaptureStrategy(true, "com.syvovan.palmmetro.fileprovider"))
                                .thumbnailScale(0.85f)
                                .imageEngine(Glide4Engine())
                                .theme(R.style.Matisse_Dracula)
                                .forResult(if (!isAdd) REQUEST_CODE_CHOOSE_RESET else REQUEST_CODE_CHOOSE_ADD)
                    } else {
                        ToastUtil.showMessage("没有权限，请打开读写存储器权限进行读取图片和相机权限")
                    }
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, a cancelled result, null data or an empty selection is ignored.
        if ((requestCode == REQUEST_CODE_CHOOSE_ADD || requestCode == REQUEST_CODE_CHOOSE_RESET) && resultCode == Activity.RESULT_OK) {
            data ?: return
            val result = Matisse.obtainPathResult(data)
            if (result.isNotEmpty())
                when (requestCode) {
                    REQUEST_CODE_CHOOSE_ADD -> view.addChoosePic(result)
                    REQUEST_CODE_CHOOSE_RESET -> view.updateChoosePic(result)
                }
        }
    }

    /**
     * 发布冒险消息
     * @param position 0:普通消息   1:语音   2:音乐
     * @param bean 相应消息类型的bean
     * @param choosePics 图片
     */
    fun publishAdventureMessage(position: Int, bean: Any, choosePics: List<String>) {
        // Replaced on every publish, so a retry uploads the current selection rather than an
        // earlier one.
        pics.clear()
        pics.addAll(choosePics)

        val result = LocationUtils.getLastLocationResult()
        // Maps the tab position to the request's message type: 0 gives 1, 2 gives 2, and 1 (voice)
        // or any other value gives 0.
        val mType = when (position) {
            0 -> 1
            2 -> 2
            else -> 0
        }
        uploadFileToServer(SendMessageToAdventureRequest(mType, pics, view.getVoiceItem(),
                result.longitude, result.latitude, bean))
    }

    /**
     * 发布冒险活动消息
     * @param bean 相应消息类型的bean
     * @param choosePics 图片
     */
    fun publicAdventureActivityTopic(bean: Any, choosePics: List<String>) {
        pics.clear()
        pics.addAll(choosePics)
        // Only a normal-message bean produces a request; for any other bean type nothing is
        // uploaded or sent. Its content must be non-null or the !! throws.
        when (bean) {
            is SendMessageToAdventureByNormal -> {
                val result = LocationUtils.getLastLocationResult()
                uploadFileToServer(PublishAdventureActivityTopicRequest(sendAdventureActivityTopicId,
                        bean.content!!,
                        pics,
                        view.getVoiceItem(),
                        result.latitude,
                        result.longitude))
            }
        }
    }

    /**
     * Countdown of uploads still pending; it is reset in uploadFileToServer and reaching zero
     * triggers the final send.
     */
    private var uploadSize = 0
    //上传成功的url集合
    private val uploadSuccessMap = HashMap<String, String>()

    private fun uploadFileToServer(request: MovieBaseRequest) {
        view.showLoadingDialog("上传图片...", false)
        // For example, 3 pictures plus a voice item gives 3 + 1 = 4 expected upload completions.
        uploadSize = pics.size + (if (view.getVoiceItem() == null) 0 else 1)

        pics.forEach {
            // Compression finishes asynchronously. The upload is keyed by the original path, so a
            // retry can find it in uploadSuccessMap. The compressed copy is deleted after upload
            // only when it is a different file from the original.
            compressPic(it) { origin, compress ->
                var isNeedDeleteFile = compress.absoluteFile != origin.absoluteFile//是否需要删除需要上传的文件
                uploadFile(0, origin.absolutePath, compress, request, isNeedDeleteFile)
            }
        }

        // The voice file is uploaded uncompressed with type 1 and is never deleted; its local vurl
        // is the cache key.
        view.getVoiceItem()?.run { uploadFile(1, vurl, File(vurl), request) }

        // With no pictures and no voice nothing will ever call uploadFinish, so the request is
        // sent directly.
        if (uploadSize == 0) sendMsgToServer(request)
    }

    /**
     * GIFs and empty paths are filtered out of compression. A failed or missing compressed file
     * falls back to the original, so each picture still reaches the upload step.
     */
    private fun compressPic(picPath: String, callback: (origin: File, compress: File) -> Unit) {
        val origin = File(picPath)
        Luban.with(App.getInstance().application)
                .load(origin)
                .setTargetDir(DirManager.getChatImageDir(view.currentActivity))
                .setRenameListener { DirManager.getImageCompressFileName(view.currentActivity, picPath) }
                .filter { path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif") }//GIF 图片不压缩
                .setCompressListener(object : OnCompressListener {
                    override fun onError(e: Throwable?) {
                        LogUtil.e("压缩图片失败:$e")
                        // If the activity is already destroyed the callback is skipped, so that
                        // picture is never uploaded and the countdown never reaches zero.
                        if (!view.getCurrentActivity().isDestroyed) callback(origin, origin)
                    }

                    override fun onSuccess(file: File?) {
                        LogUtil.e("压缩成功，压缩后大小：${(file?.length() ?: 0L) / 1024}K")
                        if (!view.getCurrentActivity().isDestroyed)
                            if (file != null && file.exists())
                                callback(origin, file)
                            else
                                callback(origin, origin)
                    }

                    override fun onStart() {
                        LogUtil.e("开始压缩图片，压缩前大小：${origin.length() / 1024}K")
                    }

                }).launch()
    }

    /**
     * An already uploaded path counts as an immediate success. For example, if 3 pictures were
     * sent and only the third failed, a retry re-uploads only the third while the first two
     * decrement the counter from cache.
     */
    private fun uploadFile(type: Int, cacheUrl: String, uploadFile: File, request: MovieBaseRequest, isNeedDeleteFile: Boolean = false) {
        if (!uploadSuccessMap[cacheUrl].isNullOrEmpty())
            uploadFinish(true, request)
        else {
            val requestUpload = UploadFileRequest(type)
            MetroServiceImpl().uploadFile(mCompositeDisposable,
                    requestUpload,
                    uploadFile,
                    object : MovieBeanObserver<UploadFileResult>() {
                        override fun onBusinessSuccess(response: MovieBaseResponse<UploadFileResult>, bean: UploadFileResult) {
                            super.onBusinessSuccess(response, bean)
                            // Stores the server URL under the local path for the later path-to-URL
                            // swap and for cache hits on retry.
                            uploadSuccessMap[cacheUrl] = bean.fileurl
                            uploadFinish(true, request)
                            // Deletion runs after uploadFinish, which may already have started the
                            // send; the request uses URLs, not this file.
                            if (isNeedDeleteFile) {//如果需要删除文件，则删除
                                if (uploadFile.exists()) uploadFile.delete()
                            }
                        }

                        // Any outcome that is not a business success is reported as a failed
                        // upload.
                        override fun onAllNotBusinessCondition() {
                            super.onAllNotBusinessCondition()
                            uploadFinish(false, request)
                        }
                    })
        }
    }

    /**
     * A failure clears mCompositeDisposable, cancelling the other in-flight uploads, and hides the
     * loading dialog. The counter is left as is because the next publish recomputes it.
     */
    private fun uploadFinish(isSuccess: Boolean, request: MovieBaseRequest) {
        if (!isSuccess) {
            mCompositeDisposable.clear()
            ToastUtil.showMessage("上传文件失败（或文件过大），请重试")
            view.hideLoadingDialog()
        } else {
            // With 2 uploads: 2 becomes 1, then 0, and only that last completion sends the
            // request.
            uploadSize--
            if (uploadSize <= 0) {
                sendMsgToServer(request)
            }
        }
    }

    //发送消息到服务器
    private fun sendMsgToServer(request: MovieBaseRequest) {
        // Only the two request types built by the publish methods are dispatched; anything else is
        // dropped.
        when (request) {
            is SendMessageToAdventureRequest -> sendAdventureMessageToServer(request)
            is PublishAdventureActivityTopicRequest -> sendAdventureActivityTopicToServer(request)
            else -> {
            }
        }
    }

    //发布冒险活动消息
    private fun sendAdventureActivityTopicToServer(request: PublishAdventureActivityTopicRequest) {
        StatisticsMessageManager.sendAdventureActivityTopic(sendAdventureActivityTopicTitle)

        //替换为服务器返回的需要显示的地址
        request.voice?.vurl = uploadSuccessMap[request.voice?.vurl ?: ""] ?: ""
        // Each local path in pics is replaced in place by its uploaded URL; a path with no URL
        // becomes an empty string. The voice vurl is likewise looked up by its local path,
        // defaulting to empty.
        for ((i, p) in pics.withIndex()) {
            pics[i] = uploadSuccessMap[p] ?: ""
        }
        AdventureServiceImpl().publishAdventureActivityTopic(mCompositeDisposable,
                request,
                object : MovieBeanObserver<AdventureActivityTopic>() {
                    // The loading dialog opens as soon as the observer is constructed, just before
                    // the request is issued.
                    init {
                        openLoading(view.currentActivity, "上传中", false)
                    }

                    override fun onBusinessSuccess(response: MovieBaseResponse<AdventureActivityTopic>, bean: AdventureActivityTopic) {
                        super.onBusinessSuccess(response, bean)
                        sendAdventureActivityTopicSuccess(bean)
                    }

                    private fun sendAdventureActivityTopicSuccess(bean: AdventureActivityTopic) {
                        //清除草稿
                        clearAdventureMessageDraft()
                        // The compose screen finishes first; the event presenter is then told
                        // about the new topic, with this activity passed in.
                        view.getCurrentActivity().finish()
                        AdventureEventInfoFPresenter.sendAdventureActivityTopicSuccess(view.getCurrentActivity(), bean)
                    }
                })
    }

    //发送冒险消息到服务器
    private fun sendAdventureMessageToServer(request: SendMessageToAdventureRequest) {
        //替换为服务器返回的需要显示的地址
        request.voice?.vurl = uploadSuccessMap[request.voice?.vurl ?: ""] ?: ""
        // Same path-to-URL swap as for activity topics, done before the message request is sent.
        for ((i, p) in pics.withIndex()) {
            pics[i] = uploadSuccessMap[p] ?: ""
        }
        AdventureServiceImpl().sendMessage(mCompositeDisposable, request, object : MovieBeanObserver<SendAdventureMessageReslut>() {
            init {
                openLoading(view.currentActivity, "上传中", false)
            }

            override fun onBusinessSuccess(response: MovieBaseResponse<SendAdventureMessageReslut>, bean: SendAdventureMessageReslut) {
                super.onBusinessSuccess(response, bean)
                sendAdventureMessageSuccess(bean)
            }

            private fun sendAdventureMessageSuccess(bean: SendAdventureMessageReslut) {
                //清除草稿
                clearAdventureMessageDraft()
                StatisticsAdventureManager.sendAdventureActivityClickSend(request.mtype.toString(), true)
                // With no gold reward a plain toast is shown. Otherwise the reward dialog is
                // posted 300 ms later so that it can appear on another activity once this one has
                // finished.
                if (bean.gold == 0) {
                    ToastUtil.showMessage("发送成功")
                } else {
                    val handler = PublishAdventureSuccessHandler()
                    val message = handler.obtainMessage()
                    message.obj = bean.gold
                    handler.sendMessageDelayed(message, 300)
                }
                view.getCurrentActivity().finish()
                NewAdventurePresenter.sendAdventureMessageSuccess(view.getCurrentActivity(), bean.gold)
            }

            // Business and network errors only record a failed-send statistic here; the draft is
            // kept.
            override fun onBizError(response: MovieBaseResponse<SendAdventureMessageReslut>?) {
                super.onBizError(response)
                sendAdventureMessageFailure()
            }

            override fun onNetError(e: Throwable?) {
                super.onNetError(e)
                sendAdventureMessageFailure()
            }

            private fun sendAdventureMessageFailure() {
                StatisticsAdventureManager.sendAdventureActivityClickSend(request.mtype.toString(), false)
            }
        })
    }

    /**
     * The callback runs only when all three permissions are granted; a denial is silent.
     */
    @SuppressLint("CheckResult")
    fun requestAudioPermission(callback: () -> Unit) {
        RxPermissions(view.currentActivity as Activity).request(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { if (it) callback() }
    }

    /**
     * Persisted in preferences under a key prefixed with the current user id, so drafts are per
     * user; the default is an empty string.
     */
    private var adventureMessageDraft: String
            by Preference(view.currentActivity, "${UserManager.getInstance().userId}_adventure_message_draft", "")

    /**
     * 恢复草稿
     */
    fun recoverAdventureMessageDraft() {
        try {
            // An empty draft or a JSON parse returning null does nothing, and parse exceptions are
            // logged rather than thrown.
            if (TextUtils.isEmpty(adventureMessageDraft)) return
            view.moveToFragmentAndRecoverAdventure(JSON.parseObject(adventureMessageDraft, AdventureMessageDraft::class.java)
                    ?: return)
        } catch (e: Exception) {
            LogUtil.d("恢复草稿失败--$e", javaClass.simpleName)
        }
    }

    /**
     * 保存草稿
     */
    fun saveAdventureMessageDraft(fragment: SendAdventureMsgActivity.GetSendAdventureMessageBeanListener) {
        try {
            // Serializes whatever the current fragment reports as its draft; a serialization
            // failure is logged and the old draft stays.
            adventureMessageDraft = JSON.toJSONString(fragment.getDraft())
        } catch (e: Exception) {
            LogUtil.d("保存草稿失败--$e", javaClass.simpleName)
        }
    }

    /**
     * 清除草稿
     */
    fun clearAdventureMessageDraft() {
        // An empty string is what recoverAdventureMessageDraft treats as having no draft.
        adventureMessageDraft = ""
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates it and shows the gold
     * reward dialog.
     */
    class PublishAdventureSuccessHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val gold = msg.obj as Int
            // Picks the first tracked activity that is not the compose screen, and the dialog is
            // shown only if that activity is a FragmentActivity; otherwise nothing appears.
            ActivityManager.getFirstActivityNotIsClass(SendAdventureMsgActivity::class.java)?.run {
                (this as? FragmentActivity)?.run {
                    PublishAdventureSuccessTipDialog.newInstance(gold)
                            .show(this)
                }
            }
        }
    }
}
