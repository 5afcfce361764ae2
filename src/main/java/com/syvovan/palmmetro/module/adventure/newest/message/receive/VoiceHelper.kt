/*
 * Plays voice clips from remote urls, first downloading each one into the app's audio directory.
 * playAudio builds a download task from the url and a file name chosen by the caller, then checks
 * its status. Depending on that status, it plays the local file, reports that a download is in
 * progress, or starts the download through downloadVoice. The companion functions derive those
 * file names from the item being shown, so the same item always maps to the same local file.
 * destroy stops playback and cancels the latest requested download.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.receive

import android.content.Context
import android.view.View

import com.syvovan.commonmodel.manager.dir.DirManager
import com.syvovan.palmmetro.module.adventure.newest.chat.voice.ChatRowVoicePlayClickListener
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopic
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage
import com.syvovan.palmmetro.service.adventure.response.UserDynamic
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.seldarel.commonlib.utils.toast.ToastUtil

import java.io.File

class VoiceHelper(val context: Context) {

    /**
     * Created lazily on first use, then reused for every clip this helper plays.
     */
    private val voicePlay by lazy { ChatRowVoicePlayClickListener() }
    /**
     * Holds only the task from the latest downloadVoice call, so destroy can cancel only that one.
     */
    private var lastDownLoadTask: DownloadTask? = null

    /**
     * When the file is missing, the first call only starts the download and plays nothing; a later
     * call plays the clip once the status reads COMPLETED.
     */
    fun playAudio(url: String, fileName: String, animView: View) {
        val task = getTask(url, fileName)
        when (StatusUtil.getStatus(task)) {
            StatusUtil.Status.PENDING, StatusUtil.Status.RUNNING -> {
                ToastUtil.showMessage("下载中，请稍等")
            }
            StatusUtil.Status.COMPLETED -> {
                // A completed task without a file plays nothing.
                val file = task.file ?: return
                voicePlay.setLocalData(file.absolutePath, context)
                voicePlay.onClick(animView)
            }
            else -> {
                downloadVoice(url, fileName)
            }
        }
    }

    /**
     * A new task is built on each call, and its status is looked up by url and target file, so
     * equal arguments find the same download. The url must contain a dot: fileName "a" with url
     * ".../v.amr" becomes "a.amr".
     */
    private fun getTask(url: String, fileName: String): DownloadTask {
        // The local file keeps the extension of the remote url
        val task = DownloadTask.Builder(url, File(DirManager.getAudioDir(context)))
            .setFilename(fileName + url.substring(url.lastIndexOf(".")))
            .setMinIntervalMillisCallbackProcess(30)
            .setPassIfAlreadyCompleted(false)
            .build()

        return task
    }

    fun downloadVoice(url: String, fileName: String) {
        val task = getTask(url, fileName)
        lastDownLoadTask = task
        // Returns early when the file is already complete or its download is pending or running,
        // so a second tap does not enqueue a duplicate.
        when (StatusUtil.getStatus(task)) {
            StatusUtil.Status.COMPLETED, StatusUtil.Status.PENDING, StatusUtil.Status.RUNNING -> return
            else -> {}
        }

        task.enqueue(object : DownloadListener1() {
            override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
            }

            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
            }

            override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
            }

            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            }

            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                if (cause == EndCause.COMPLETED) {

                }
            }
        })
    }

    fun destroy() {
        voicePlay.stopPlayVoice()
        lastDownLoadTask?.cancel()
    }

    companion object {

        /**
         * Each name joins a type prefix, the user id and the item id, so every item gets its own
         * file.
         */
        fun getUserDynamicVoiceFileName(userDynamic: UserDynamic): String {
            return "user_dynamic_${userDynamic.uinfo.userid}_${userDynamic.newsinfo.newsid}"
        }

        fun getAdventureMessageVoiceFileName(adventureMessage: AdventureMessage): String {
            return "adventure_message_${adventureMessage.uinfo.userid}_${adventureMessage.minfo.mid}"
        }

        fun getAdventureMessageActivityVoiceFileName(adventureActivityTopic: AdventureActivityTopic): String {
            return "adventure_message_activity_topic_${adventureActivityTopic.uinfo.userid}_${adventureActivityTopic.joininfo.joinid}"
        }

    }

}
