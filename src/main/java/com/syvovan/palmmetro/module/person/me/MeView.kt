/*
 * A view contract on top of ViewTemplate that declares how the personal page is refreshed: dynamic
 * content, user info, recommended commodities, and the sign-in button and its status.
 */
package com.syvovan.palmmetro.module.person.me

import com.syvovan.palmmetro.service.order.response.MeCommodityRecommend
import com.seldarel.commonlib.mvp.ViewTemplate

interface MeView : ViewTemplate {
    //刷新动态显示
    fun refreshDynamic()
    //刷新动态显示
    fun updateMeDynamic()
    //更新用户信息
    fun updateUserUI()
    //更新推荐商品
    fun updateCommodityRecommendUI(bean: MeCommodityRecommend)
    //隐藏推荐商品界面
    fun hideCommodityRecommendUI()
    //是否显示签到按钮
    fun showSignInButton(isShow:Boolean)
    //状态更新
    fun signInStatusChange(judgeIsSign:Boolean)
}
