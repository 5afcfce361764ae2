/*
 * Handles the permission result that gates an audio call; a denial only shows a toast asking for
 * recording and file permissions.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import com.syvovan.commonmodel.manager.activity.ActivityManager
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.palmmetro.module.adventure.newest.chat.voice.call.VoiceCallActivity
import com.seldarel.commonlib.utils.toast.ToastUtil
import io.reactivex.functions.Consumer

class CallUserByAudioConsumer(
    private val presenter: ChatPresenter,
) : Consumer<Boolean> {

    override fun accept(t: Boolean) {
        if (t) {
            // Any index other than -1 means a voice call screen is already on the activity stack,
            // so a second call is refused.
            if (ActivityManager.indexOfActivity(VoiceCallActivity::class.java) != -1) {
                ToastUtil.showMessage("当前正在通话中...")
                return
            }
            // The nested callbacks fix the order: user info first, then the remark name is stored
            // globally, then call permission is requested for that user.
            presenter.getUserInfo { bean ->
                presenter.getRemarkNameForMe {
                    UserManager.getInstance().setRemarkName(it.markname)
                    presenter.getCallPermission(bean)
                }
            }

        } else {
            ToastUtil.showMessage("没有权限，请打开录音权限和读写文件权限")
        }
    }

}
