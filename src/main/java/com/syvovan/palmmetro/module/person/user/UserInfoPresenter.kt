package com.syvovan.palmmetro.module.person.user

import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.text.TextUtils
import com.syvovan.commonmodel.manager.dir.DirManager
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.person.user.UserInfoAdapterBean.Companion.TYPE_HEAD
import com.syvovan.palmmetro.module.person.user.UserInfoAdapterBean.Companion.TYPE_NICKNAME
import com.syvovan.palmmetro.module.person.user.UserInfoAdapterBean.Companion.TYPE_OTHER
import com.syvovan.palmmetro.module.person.user.UserInfoAdapterBean.Companion.TYPE_SIGNATURE
import com.syvovan.palmmetro.module.person.user.UserInfoAdapterBean.Companion.TYPE_TAG
import com.syvovan.palmmetro.module.person.user.change.nickname.ChangeNickNameActivity
import com.syvovan.palmmetro.module.person.user.change.signature.ChangeSignatureActivity
import com.syvovan.palmmetro.module.person.user.change.tag.ChangeUserTagActivity
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.EditUserInfoRequest
import com.syvovan.palmmetro.service.metro.request.GetUserInfoRequest
import com.syvovan.palmmetro.service.metro.request.UploadFileRequest
import com.syvovan.palmmetro.service.metro.request.UploadFileResult
import com.syvovan.palmmetro.util.Glide4Engine
import com.seldarel.commonlib.dialog.choose.ChooseDialog
import com.seldarel.commonlib.utils.StringUtil
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.functions.Consumer
import java.io.File

/**
 * Profile screen: builds the rows from the stored user, refreshes it from the server, and edits
 * the head picture and the photo album (the other fields have their own screens).
 */
class UserInfoPresenter(view: UserInfoView) : AbstractPresenter<UserInfoView>(view) {

    companion object {
        /**
         * Request codes keep the results apart in onActivityResult.
         */
        const val REQUEST_CODE_CHOOSE_HEAD = 0x101
        const val REQUEST_CODE_CLIP_HEAD = 0x102
        const val REQUEST_CODE_CHOOSE_ALBUM = 0x103
    }

    /**
     * Rows are rebuilt whenever the screen comes back, so edits made on the nickname, signature
     * and tag screens show at once.
     */
    override fun onResume() {
        super.onResume()
        updateUI()
    }

    fun getUserInfoFromServer() {
        MetroServiceImpl().getUserInfo(mCompositeDisposable, GetUserInfoRequest(), object : MovieBeanObserver<User>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<User>, bean: User) {
                super.onBusinessSuccess(response, bean)
                UserManager.getInstance().updateUser(bean)
                updateUI()
            }
        })
    }

    private fun updateUI() {
        val manager = UserManager.getInstance()
        val list = mutableListOf<UserInfoAdapterBean>()
        list.add(UserInfoAdapterBean(TYPE_HEAD, "头像", manager.getHeadPath()) { chooseHeadPic() })
        list.add(UserInfoAdapterBean(TYPE_NICKNAME, "昵称", manager.getNickName()) {
            ChangeNickNameActivity.startActivity(view.currentActivity)
        })
        list.add(UserInfoAdapterBean(TYPE_OTHER, "性别", getSexText(manager.getSex())) {})
        list.add(UserInfoAdapterBean(TYPE_OTHER, "生日", manager.getBirthDay()) {})
        list.add(UserInfoAdapterBean(TYPE_OTHER, "城市", manager.getCity()) {})
        list.add(UserInfoAdapterBean(TYPE_SIGNATURE, "个性签名", manager.getSignature()) {
            ChangeSignatureActivity.startActivity(view.currentActivity)
        })
        list.add(UserInfoAdapterBean(TYPE_TAG, "我的标签", manager.userTag) {
            ChangeUserTagActivity.startActivity(view.currentActivity)
        })
        view.updateUI(list)
        view.updateDrawPicView(manager.getShowAlbum())
    }

    private fun getSexText(sex: Int): String = when (sex) {
        User.SEX_BOY -> "男"
        User.SEX_GIRL -> "女"
        else -> "未设置"
    }

    // ------------------------------------------------------------ album

    /**
     * Sends the album (pictures joined with "#") to the server; on success it is stored locally,
     * on failure the album is reloaded from the server so the screen shows what is really kept.
     */
    fun changeShowAlbumFromServer(album: String) {
        MetroServiceImpl().editUserInfo(mCompositeDisposable, EditUserInfoRequest(facepics = album), object : MovieBeanObserver<User>() {
            init {
                openLoading(view.currentActivity, "", false)
            }

            override fun onBizSuccess(response: MovieBaseResponse<User>?) {
                super.onBizSuccess(response)
                UserManager.getInstance().setShowAlbum(album)
                view.updateDrawPicView(UserManager.getInstance().getShowAlbum())
            }

            override fun onAllNotBusinessCondition() {
                super.onAllNotBusinessCondition()
                getUserInfoFromServer()
            }
        })
    }

    /**
     * Asks before a picture leaves the album; album is what remains after the removal.
     */
    fun askIsDeleteShowAlbum(album: String) {
        ChooseDialog.Builder(view.currentActivity)
                .setContent("确定删除这张照片吗？")
                .setBtnLeftText("取消") { }
                .setBtnRightText("删除") {
                    changeShowAlbumFromServer(album)
                }
                .create()
    }

    fun addShowAlbum() {
        choosePic(REQUEST_CODE_CHOOSE_ALBUM)
    }

    // ------------------------------------------------------------ head picture

    private fun chooseHeadPic() {
        choosePic(REQUEST_CODE_CHOOSE_HEAD)
    }

    @SuppressLint("CheckResult")
    private fun choosePic(requestCode: Int) {
        // Picking needs storage and camera together; denying any one of them shows the toast
        // instead.
        RxPermissions(view.currentActivity).request(
                permission.READ_EXTERNAL_STORAGE,
                permission.WRITE_EXTERNAL_STORAGE,
                permission.CAMERA).subscribe(Consumer { granted ->
            if (granted) {
                Matisse.from(view.currentActivity)
                        .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                        .countable(true)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .capture(true).captureStrategy(CaptureStrategy(true, "com.syvovan.palmmetro.fileprovider"))
                        .thumbnailScale(0.85f)
                        .imageEngine(Glide4Engine())
                        .theme(R.style.Matisse_Dracula)
                        .forResult(requestCode)
            } else {
                ToastUtil.showMessage("没有权限，请打开读写存储器权限进行读取图片和相机权限")
            }
        })
    }

    private fun clipHeadPic(uri: Uri) {
        // A square crop, scaled to at most 200x200 pixels.
        UCrop.of(uri, DirManager.getImageClipPicUri(view.currentActivity))
                .withAspectRatio(9f, 9f)
                .withMaxResultSize(200, 200)
                .start(view.currentActivity, REQUEST_CODE_CLIP_HEAD)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == UCrop.RESULT_ERROR && requestCode == REQUEST_CODE_CLIP_HEAD) {
            ToastUtil.showMessage("裁剪图片失败")
            return
        }
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_CODE_CHOOSE_HEAD -> {
                val selectPic = Matisse.obtainResult(data)
                if (selectPic.isNotEmpty()) clipHeadPic(selectPic[0])
            }
            REQUEST_CODE_CLIP_HEAD -> {
                UCrop.getOutput(data)?.let { uri ->
                    uploadPic(File(uri.path)) { url -> changeHeadPic(url) }
                }
            }
            REQUEST_CODE_CHOOSE_ALBUM -> {
                val selectPath = Matisse.obtainPathResult(data)
                if (selectPath.isNotEmpty()) {
                    uploadPic(File(selectPath[0])) { url ->
                        val album = UserManager.getInstance().getShowAlbum()
                        album.add(url)
                        changeShowAlbumFromServer(StringUtil.splitJointList("#", album))
                    }
                }
            }
        }
    }

    private fun uploadPic(file: File, onUploaded: (String) -> Unit) {
        MetroServiceImpl().uploadFile(mCompositeDisposable, UploadFileRequest(UploadFileRequest.TYPE_PIC, 0), file, object : MovieBeanObserver<UploadFileResult>() {
            init {
                openLoading(view.currentActivity, "", true)
            }

            override fun onBusinessSuccess(response: MovieBaseResponse<UploadFileResult>, bean: UploadFileResult) {
                super.onBusinessSuccess(response, bean)
                if (!TextUtils.isEmpty(bean.fileurl)) {
                    onUploaded(bean.fileurl)
                }
            }
        })
    }

    /**
     * The new head picture is sent to the server, then the user is reloaded so every screen reads
     * the stored picture.
     */
    private fun changeHeadPic(url: String) {
        MetroServiceImpl().editUserInfo(mCompositeDisposable, EditUserInfoRequest(faceurl = url), object : MovieBeanObserver<User>() {
            init {
                openLoading(view.currentActivity, "", false)
            }

            override fun onBizSuccess(response: MovieBaseResponse<User>?) {
                super.onBizSuccess(response)
                getUserInfoFromServer()
            }
        })
    }
}
