/*
 * Shows a topic's comments as "name：" followed by the text, with a praise icon whose selected
 * state follows the comment's isPraiseTopic. resetData(topic) remembers the owning topic so the
 * outer adapter's click handler can hand it to its callback, and it shows only the first three
 * comments.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info

import android.content.Context
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopic
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopicComment
import com.seldarel.commonlib.base.adapter.SuperAdapter

class AdventureEventInfoCommentListAdapter(context: Context) : SuperAdapter<AdventureActivityTopicComment>(context) {

    /**
     * Stays null until resetData(topic) runs, and the outer praise handler ignores taps while it
     * is null.
     */
    var topic : AdventureActivityTopic ?= null

    init {
        addItemType(R.layout.adapter_adventure_event_info_comment_list)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: AdventureActivityTopicComment) {
        helper.setText(R.id.tvNickName, "${bean.uinfo.name}：")
        helper.setText(R.id.tvComment, bean.content)
        helper.addOnClickListener(R.id.ivPraiseComment)
        helper.getView<View>(R.id.ivPraiseComment).isSelected = bean.isPraiseTopic
    }

    fun resetData(bean : AdventureActivityTopic){
        topic = bean
        // take(3) keeps the first three comments, so five comments show three and two comments
        // show both.
        resetData(bean.commlist.take(3))
    }
}
