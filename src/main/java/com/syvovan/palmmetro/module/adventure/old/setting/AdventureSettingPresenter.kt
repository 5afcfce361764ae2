/*
 * Drives a setup screen: it keeps a protocol-agreement flag, and on entering submits the chosen
 * sex to the server. On success it marks the user as set up, logs into chat, updates push tags,
 * handles any pending push click and finishes the activity. A head picture goes through a
 * permission request, a single-image picker, a square crop and an upload, with each step chained
 * to the next by request codes in onActivityResult; the returned URL is stored and shown. Birthday
 * choice opens a date picker on the stored birthday and hands the formatted result to the view.
 */
package com.syvovan.palmmetro.module.adventure.old.setting

import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.syvovan.commonmodel.manager.dir.DirManager
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.adventure.JPushReceiver
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatHelper
import com.syvovan.palmmetro.module.adventure.old.setting.dialog.ConfirmAdventureProtocolDialog
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.SetAdventureSettingRequest
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.UploadFileRequest
import com.syvovan.palmmetro.service.metro.request.UploadFileResult
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.syvovan.palmmetro.util.Glide4Engine
import com.syvovan.palmmetro.util.JPushUtils
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.commonlib.widget.wheel.DatePickerDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.functions.Consumer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AdventureSettingPresenter(view: AdventureSettingView) : AbstractPresenter<AdventureSettingView>(view) {

    /**
     * Read from the view's bundle; an absent extra becomes an empty string, so the push-click
     * handling always gets a non-null value.
     */
    val pushExtra by lazy { view.bundle.getString("PARAM_PUSH_EXTRA")?:""}

    private var userHeadPicUrl = ""

    /**
     * Starts as true; only the protocol dialog changes it, and enterAdventure stops with a toast
     * while it is false.
     */
    var isAgreeProtocol = true

    fun openConfirmProtocolDialog() {
        ConfirmAdventureProtocolDialog(view.currentActivity, isAgreeProtocol, object : ConfirmAdventureProtocolDialog.OnOperationListener {
            override fun changeAgreeProtocol(isAgree: Boolean) {
                isAgreeProtocol = isAgree
            }
        }).show()
    }

    /**
     * Maps isBoy to the server's sex code (true gives 1, false gives 2), logs the statistic, then
     * sends the request.
     */
    private fun goToSubmitSex(isBoy: Boolean) {
        StatisticsAdventureManager.adventureSettingActivityChooseSex(isBoy)
        val sex: Int
        if (isBoy) sex = 1 else sex = 2
        AdventureServiceImpl().setAdventureSetting(mCompositeDisposable, SetAdventureSettingRequest(sex),
                object : MovieBeanObserver<ResponseSuccessBean>() {
                    // Runs when the observer is built, which happens before setAdventureSetting is
                    // called, so the non-cancelable loading dialog is up before the request
                    // starts.
                    init {
                        openLoading(view.currentActivity, "", false)
                    }

                    override fun onBizSuccess(response: MovieBaseResponse<ResponseSuccessBean>?) {
                        super.onBizSuccess(response)
                        // Local user state changes only after the server accepts the setting; the
                        // saved sex is the same code that was sent.
                        UserManager.getInstance().setHasSettingAdventure(true)
                        UserManager.getInstance().setSex(sex)

                        //登录聊天，更新推送标签，处理推送点击后的跳转
                        ChatHelper.login()
                        JPushUtils.updateJPushTag()
                        JPushReceiver.dealClickNotification(view.currentActivity, pushExtra)

                        view.currentActivity.finish()
                    }
                })
    }

    fun enterAdventure(isBoy: Boolean, nickname: String, birthday: String) {
        if (!isAgreeProtocol) {
            ToastUtil.showMessage("请先同意《用户使用协议》")
            return
        }

        StatisticsManager.clickAdventureSettingNext()

        goToSubmitSex(isBoy)


    }

    /**
     * Built once and used both to parse the stored birthday and to format the picked date, so both
     * use yyyy-MM-dd, e.g. 1995-03-08.
     */
    private val sdfBirthday by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }

    fun chooseBirthday() {

        var selectDate = 0L
        // With no stored birthday the picker opens on today; otherwise it opens on the stored
        // date.
        if (TextUtils.isEmpty(UserManager.getInstance().getBirthDay())) {
            selectDate = System.currentTimeMillis()
        } else {
            val date = sdfBirthday.parse(UserManager.getInstance().getBirthDay())
            selectDate = date.time
        }

        // Now is also the upper bound, so no future birthday can be picked.
        val maxDate = System.currentTimeMillis()

        DatePickerDialog.getInstance(object : DatePickerDialog.Callback {
            override fun onConfirm(date: Date) {
                val format = sdfBirthday.format(date)
                view.updateBirthdayUI(format)
            }
        }, selectDate, maxDate, "选择生日").show(view.currentActivity as FragmentActivity)
    }

    companion object {
        /**
         * onActivityResult uses these to tell the picker's result (1) from the crop's result (2).
         */
        const val REQUEST_CODE_CHOOSE_HEAD = 0x001
        const val REQUEST_CODE_CLIP_HEAD = 0x002
    }

    @SuppressLint("CheckResult")
    fun chooseHeadPic() {
        // Camera permission is requested along with storage because the picker below also offers
        // capture; the picker opens only when the emitted result is true.
        RxPermissions((view.currentActivity)).request(
                permission.READ_EXTERNAL_STORAGE,
                permission.WRITE_EXTERNAL_STORAGE,
                permission.CAMERA).subscribe(Consumer { t ->
            if (t) {
                Matisse.from((view.currentActivity))
                        .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))//图片类型
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .maxSelectable(1)//可选的最大数
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .capture(true).captureStrategy(CaptureStrategy(true, "com.syvovan.palmmetro.fileprovider"))
                        .thumbnailScale(0.85f)//缩放比例  0-1
                        .imageEngine(Glide4Engine())
                        .theme(R.style.Matisse_Dracula)
                        .forResult(REQUEST_CODE_CHOOSE_HEAD)
            } else {
                ToastUtil.showMessage("没有权限，请打开读写存储器权限进行读取图片和相机权限")
            }
        })
    }

    private fun clipPic(uri: Uri) {
        val cropImageUri = DirManager.getImageClipPicUri(view.currentActivity)
        // Crops to a 1:1 ratio, capped at 200×200 pixels, into the URI from DirManager; the result
        // returns under REQUEST_CODE_CLIP_HEAD.
        val ucrop = UCrop.of(uri, cropImageUri)
                .withAspectRatio(9f, 9f)
                .withMaxResultSize(200, 200)
        ucrop.start(view.currentActivity, REQUEST_CODE_CLIP_HEAD)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker OK crops the first selected image; crop OK uploads the cropped output; a crop
        // error shows a toast whatever the request code. Other results, such as a cancel, do
        // nothing.
        if (requestCode == REQUEST_CODE_CHOOSE_HEAD && resultCode == Activity.RESULT_OK) {
            val selectPic = Matisse.obtainResult(data)
            if (selectPic.isNotEmpty()) {
                clipPic(selectPic[0])
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CLIP_HEAD) {
            if (data == null) return
            // No upload happens if UCrop returns no output URI.
            UCrop.getOutput(data)?.let { uploadPic(it) }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            ToastUtil.showMessage("裁剪图片失败")
        }
    }

    /**
     * Uploads the file at the cropped URI's path; this loading dialog is cancelable, unlike the
     * one used when submitting sex.
     */
    private fun uploadPic(resultUri: Uri) {
        val file = File(resultUri.path)
        MetroServiceImpl().uploadFile(mCompositeDisposable, UploadFileRequest(0, 0), file, object : MovieBeanObserver<UploadFileResult>() {
            init {
                openLoading(view.currentActivity, "", true)
            }

            override fun onBusinessSuccess(response: MovieBaseResponse<UploadFileResult>, bean: UploadFileResult) {
                super.onBusinessSuccess(response, bean)
                // On success the local crop file is deleted, a media-scan broadcast is sent for
                // its URI, and the returned URL becomes the head picture.
                file.delete()

                //广播
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val uri = resultUri
                intent.data = uri
                view.currentActivity.sendBroadcast(intent)

                changeUserHeadPic(bean.fileurl)
            }
        })
    }

    /**
     * Updates userHeadPicUrl and the view together, so the stored URL matches what is shown.
     */
    private fun changeUserHeadPic(url: String) {
        userHeadPicUrl = url
        view.updateHeadPic(url)
    }

    /**
     * The stored head path goes through changeUserHeadPic, so userHeadPicUrl starts out matching
     * the stored user.
     */
    fun initUserData() {
        changeUserHeadPic(UserManager.getInstance().getHeadPath())
        view.updateBirthdayUI(UserManager.getInstance().getBirthDay())
        view.updateNickName(UserManager.getInstance().getNickName())
    }
}
