/*
 * Lists accounts the server provides and switches the signed-in user to the chosen one.
 * getAutoFriendList fetches the list and marks each account online or offline by comparing it with
 * the signed-in user id. It then sends the list to MachineView, followed by the online account if
 * there is one. chooseLoginUser builds a User from the chosen entry's uinfo and token and signs in
 * through UserManagerStatus, reporting logging in and then success to the view.
 */
package com.syvovan.palmmetro.module.machine

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.person.user.home.UserHomePageActivity
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.GetAutoFriendListRequest
import com.syvovan.palmmetro.service.adventure.response.AutoFriendBean
import com.seldarel.commonlib.utils.toast.ToastUtil

/**
 * Chat-expert accounts (developer tool): lists the accounts the server lets this device sign in
 * as, and switches the signed-in user to the chosen one.
 */
class MachinePresenter(view: MachineView) : AbstractPresenter<MachineView>(view) {

    fun getAutoFriendList() {
        AdventureServiceImpl().getAutoFriendList(mCompositeDisposable, GetAutoFriendListRequest(),
                object : MovieSimpleBeanObserver<List<AutoFriendBean>>(this) {
                    override fun onBusinessSuccess(response: MovieBaseResponse<List<AutoFriendBean>>, t: List<AutoFriendBean>) {
                        super.onBusinessSuccess(response, t)
                        // The account signed in now is shown online; every other one starts
                        // offline.
                        val loginUserId = if (UserManager.getInstance().isLogin()) UserManager.getInstance().userId else -1
                        t.forEach {
                            it.status = if (it.uinfo?.userid == loginUserId) AutoFriendBean.STATUS_LOGIN_SUCCESS else AutoFriendBean.STATUS_OFFLINE
                        }
                        // Statuses are set before the list goes to the view, so every row draws
                        // with its final state.
                        view.updateAutoFriendList(t)
                        // Only the first online entry is reported, and nothing is reported when
                        // none matches.
                        t.firstOrNull { it.status == AutoFriendBean.STATUS_LOGIN_SUCCESS }?.let {
                            view.updateOnlineUser(it, AutoFriendBean.STATUS_LOGIN_SUCCESS)
                        }
                    }
                })
    }

    /**
     * Signs in as the chosen account with the token the list came with.
     */
    fun chooseLoginUser(position: Int, bean: AutoFriendBean) {
        // An entry without uinfo is ignored without a message, while a missing token shows a
        // toast.
        val info = bean.uinfo ?: return
        if (bean.utoken.isNullOrEmpty()) {
            ToastUtil.showMessage("该账号没有登录凭证")
            return
        }
        // Choosing the account already signed in returns early, so the view gets no status change
        // and no login repeats.
        if (UserManager.getInstance().isLogin() && UserManager.getInstance().userId == info.userid) {
            return
        }
        // The view receives LOGINING and then LOGIN_SUCCESS within this same call; nothing waits
        // between them.
        view.updateOnlineUser(bean, AutoFriendBean.STATUS_LOGINING)
        val user = User().apply {
            userid = info.userid
            nickname = info.uname
            markname = info.markname
            faceurl = info.faceurl
            sex = info.tsex
            utoken = bean.utoken
        }
        // The User is filled from the list entry's uinfo and token alone; nothing is fetched
        // before signing in.
        UserManagerStatus.getInstance().login(user)
        view.updateOnlineUser(bean, AutoFriendBean.STATUS_LOGIN_SUCCESS)
        // Runs after login so the view reads the newly signed-in user.
        view.updateCurrentLoginUserInfo()
        ToastUtil.showMessage("已切换为 ${info.name}")
    }

    fun openUserInfo(position: Int, bean: AutoFriendBean) {
        val info = bean.uinfo ?: return
        // The home page opens only for an entry that has uinfo, using that account's userid.
        UserHomePageActivity.startActivity(view.currentActivity, info.userid)
    }
}
