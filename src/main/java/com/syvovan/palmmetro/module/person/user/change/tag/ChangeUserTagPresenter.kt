/*
 * Loads, edits and saves the user's tags for the activity. getTagData turns the server reply into
 * the flat list the adapter expects and hands it over through updateTagUI.
 * openInputUserTagActivity and onActivityResult bring a custom tag back into the adapter via
 * addUserTag, and changeUserTag joins the chosen names and saves them. The "#" separator is
 * shared: the saved tag string is split on it when loading and joined with it when saving.
 */
package com.syvovan.palmmetro.module.person.user.change.tag

import android.app.Activity
import android.content.Intent

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.module.person.user.change.tag.input.InputUserTagActivity
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.EditUserInfoRequest
import com.syvovan.palmmetro.service.metro.request.GetUserRecommendTagRequest
import com.syvovan.palmmetro.service.metro.response.UserRecommendTag
import com.syvovan.palmmetro.service.metro.response.UserRecommendTagResponse
import com.seldarel.commonlib.utils.StringUtil
import com.seldarel.commonlib.utils.ex.smartSplit
import com.seldarel.commonlib.utils.toast.ToastUtil

//修改用户标签
class ChangeUserTagPresenter(view: ChangeUserTagView) :
    AbstractPresenter<ChangeUserTagView>(view) {

    companion object {
        /**
         * Ties the input screen's launch to the result check in onActivityResult.
         */
        const val REQUEST_CODE_INPUT_USER_TAG = 1
    }

    fun getTagData() {
        GetUserRecommendTagRequest().run {
            MetroServiceImpl().getUserRecommendTag(
                mCompositeDisposable,
                this,
                object : MovieBeanObserver<UserRecommendTagResponse>() {
                    override fun onBusinessSuccess(
                        response: MovieBaseResponse<UserRecommendTagResponse>,
                        bean: UserRecommendTagResponse
                    ) {
                        super.onBusinessSuccess(response, bean)
                        val resultList = arrayListOf<UserRecommendTag>()
                        // For example, mytag "A#B" becomes a header with count 2, then A and B,
                        // ahead of all categories.
                        val splitList = bean.mytag.smartSplit("#")
                        if (splitList.isNotEmpty()) {
                            // The header is added only when the split yields tags, so a user with
                            // none starts without a selected section.
                            resultList.add(UserRecommendTag("已选", 1, false, splitList.size, true))
                            splitList.forEach { item ->
                                resultList.add(UserRecommendTag(item, 1, true, 0, false))
                            }
                        }
                        // Each category contributes a title row followed by the server's own tag
                        // objects unchanged, so their choose state comes from the reply.
                        bean.systag.forEach {
                            resultList.add(
                                UserRecommendTag(it.fname, 1, false, 0, false)
                            )
                            resultList.addAll(it.tag)
                        }
                        view.updateTagUI(resultList)
                    }
                })
        }
    }

    fun openInputUserTagActivity() {
        InputUserTagActivity.startActivityForResult(
            view.currentActivity,
            REQUEST_CODE_INPUT_USER_TAG
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a completed input with the matching request code is read, and a missing extra adds
        // nothing.
        if (requestCode == REQUEST_CODE_INPUT_USER_TAG && resultCode == Activity.RESULT_OK) {
            data?.apply {
                getStringExtra("PARAM_CUSTOM_USER_TAG")?.let {
                    // Wrapped as a tag row so the adapter can match it by name and copy it into
                    // the selected section.
                    view.addUserTag(UserRecommendTag(it, 1, true, 0, false))
                }
            }
        }
    }

    fun changeUserTag(list: List<String>) {
        // An empty selection only shows a toast asking the user to pick tags, and nothing is sent.
        if (list.isEmpty()) {
            ToastUtil.showMessage("请选择标签")
        } else {
            val tags: String = StringUtil.splitJointList("#", list)
            EditUserInfoRequest(mytag = tags).run {
                MetroServiceImpl().editUserInfo(mCompositeDisposable, this, object : MovieBeanObserver<User>() {
                    override fun onBizSuccess(response: MovieBaseResponse<User>?) {
                        super.onBizSuccess(response)
                        // The locally stored tag string is updated only after the server accepts
                        // the edit; the screen then closes.
                        UserManager.instance.userTag = tags
                        view.currentActivity.finish()
                    }
                })
            }
        }
    }
}
