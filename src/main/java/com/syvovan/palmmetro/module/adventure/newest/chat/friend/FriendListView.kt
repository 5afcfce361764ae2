/*
 * Declares what a friend-list screen offers its presenter: access to the live list data,
 * refreshing one row's chat info or the whole list, and reloading from the server.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.friend

import com.syvovan.palmmetro.service.adventure.response.AdventureUser
import com.seldarel.commonlib.mvp.ViewTemplate

interface FriendListView : ViewTemplate {

    /**
     * 当前列表中的数据
     */
    fun getListData(): MutableList<AdventureUser>

    /**
     * 刷新某一项的聊天信息
     */
    fun notifyItemChatInfo(index: Int)

    /**
     * 整个列表的数据有变动（排序、增删）
     */
    fun notifyListChanged()

    /**
     * 重新从服务器获取列表
     */
    fun reloadList()
}
