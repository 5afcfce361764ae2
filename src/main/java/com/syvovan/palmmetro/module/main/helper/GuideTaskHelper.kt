/*
 * Fetches a guide-task setting from the server and decides whether to show it as a picture dialog,
 * keeping the last accepted setting as JSON in preferences. deal starts the request, and a
 * successful result goes to dealTaskGuide. That method stores and shows the setting when nothing
 * readable is stored, when the picture or link URL has changed, or when the stored expiry has
 * passed. showTaskGuideDialog loads the picture first and opens GuideTaskDialog only once it is
 * ready. A companion flag shared by all instances allows at most one dialog per process, and deal
 * returns early once it is set.
 */
package com.syvovan.palmmetro.module.main.helper

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.module.main.task.GuideTaskDialog
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GetTaskGuideRequest
import com.syvovan.palmmetro.service.metro.response.TaskGuideSetting
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.sp.Preference
import io.reactivex.disposables.CompositeDisposable

class GuideTaskHelper(val activity: Activity) {

    companion object {
        /**
         * Set only inside the image-ready callback, so a picture that never loads leaves later
         * calls to deal free to try again.
         */
        var hasShowTaskDialog = false
    }

    //本地保存的引导任务配置
    private var localGuideTask: String by Preference(activity, "GuideTaskHelper_integral_guide_task", "")

    private fun dealTaskGuide(bean: TaskGuideSetting) {
        // Empty covers both a first run and a setting cleared by an empty server result.
        if (TextUtils.isEmpty(localGuideTask)) {//本地为空 存储 显示
            storeTaskGuideSetting(bean)
            //显示 对话框
            showTaskGuideDialog(bean)
        } else {
            try {
                // A stored value that fails to parse lands in the catch below, which treats the
                // server setting as new.
                var oldBean = JSON.parseObject(localGuideTask, TaskGuideSetting::class.java)
                if (oldBean.picurl != bean.picurl
                        || oldBean.gourl != bean.gourl) {//图片URL或者跳转URL对不上 存储 显示
                    storeTaskGuideSetting(bean)
                    //显示 对话框
                    showTaskGuideDialog(bean)
                } else {//图片 以及跳转URL 对得上 判断是否超过存储的时间
                    var targetTime = System.currentTimeMillis()
                    // With equal URLs, the dialog reappears only after the stored expiry; e.g. a
                    // timeleft of 3600 brings it back an hour after the last store.
                    if (targetTime > oldBean.outDateTime) {//超过了存储的时间 存储 显示
                        // Re-stores the old setting, so its expiry restarts from now rather than
                        // taking the new bean's timeleft.
                        storeTaskGuideSetting(oldBean)
                        //显示 对话框
                        showTaskGuideDialog(oldBean)
                    }
                }
            } catch (e: Exception) {
                storeTaskGuideSetting(bean)
                //显示 对话框
                showTaskGuideDialog(bean)
            }
        }
    }

    private fun showTaskGuideDialog(bean: TaskGuideSetting) {
        ImageUtils.getInstance().with(activity)
                .setIsNeedErrorAndPlaceHolder(false)
                .setIsNeedCacheMemory(false)
                .display(bean.picurl)
                .intoTarget(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // Checked again here because several image loads may be pending when the
                        // first one finishes.
                        if (!hasShowTaskDialog) {
                            //显示任务引导界面
                            hasShowTaskDialog = true
                            GuideTaskDialog(activity, resource, bean).show()
                        }
                    }
                })
    }


    private fun storeTaskGuideSetting(bean: TaskGuideSetting) {
        var targetTime = System.currentTimeMillis();
        // timeleft is taken as seconds; e.g. timeleft 86400 gives an expiry one day after now.
        bean.outDateTime = targetTime + bean.timeleft * 1000
        localGuideTask = JSON.toJSONString(bean)
    }

    //开始请求任务配置信息
    fun deal(mCompositeDisposable: CompositeDisposable) {
        if (hasShowTaskDialog) {
            return
        }
        var request = GetTaskGuideRequest()
        MetroServiceImpl().getTaskGuide(mCompositeDisposable, request, object : MovieBeanObserver<TaskGuideSetting>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<TaskGuideSetting>, bean: TaskGuideSetting) {
                super.onBusinessSuccess(response, bean)
                dealTaskGuide(bean)
            }

            override fun onBusinessSuccessEmptyResult(response: MovieBaseResponse<TaskGuideSetting>) {
                super.onBusinessSuccessEmptyResult(response)
                // Clearing the stored setting makes the next non-empty result count as new, so it
                // is shown.
                localGuideTask = ""
            }

            // Network and business errors are ignored silently; nothing is stored or shown.
            override fun onNetError(e: Throwable?) {
            }

            override fun toastBizError(response: MovieBaseResponse<TaskGuideSetting>?) {
            }
        })

    }

}
