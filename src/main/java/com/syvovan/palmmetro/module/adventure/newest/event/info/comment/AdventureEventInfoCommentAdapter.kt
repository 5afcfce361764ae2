/*
 * Binds each topic comment to a row: avatar, gender icon, name, text, time and like button. A row
 * is marked as the poster's when its author matches the author of the first entry. An entry with
 * commid -1 hides its like button and title divider.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info.comment

import android.content.Context
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopicComment
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.ex.setDrawableRight

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AdventureEventInfoCommentAdapter(mContext: Context) : SuperAdapter<AdventureActivityTopicComment>(mContext) {

    /**
     * A single formatter is created on first bind and reused for every row.
     */
    private val sdf by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    }

    init {
        addItemType(R.layout.adapter_adventure_event_info_comment)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: AdventureActivityTopicComment) {
        ImageUtils.getInstance().with(mContext).displayCircle(bean.uinfo.faceurl).into(helper.getView(R.id.ivHead))
        helper.getView<TextView>(R.id.tvNickName).setDrawableRight(if (bean.uinfo.isBoy) R.drawable.pic_chat_boy_little else R.drawable.pic_chat_girl_little)
        helper.setText(R.id.tvNickName, bean.uinfo.name)

        helper.setText(R.id.tvComment, bean.content)
        var u1 = bean.uinfo
        // Data[0] is the topic entry when the activity has inserted it. The tvPoster badge
        // therefore shows on every comment by the same userid as that first entry, and on the
        // first entry itself.
        var u2 = data[0].uinfo
        helper.setVisible(R.id.tvPoster, ((u1.userid) == (u2.userid)))

        // Addtime is in seconds, so it is multiplied by 1000 for Date. For example, 60 becomes
        // 60000 ms.
        helper.setText(R.id.tvTime, sdf.format(Date((bean.addtime * 1000))))

        helper.addOnClickListener(R.id.tvPraise)

        // Commid -1 marks an entry that cannot be liked, so its like button and divider are
        // hidden. Every other entry shows both.
        if (bean.commid != -1) {
            helper.setVisible(R.id.tvPraise, true)
            helper.setVisible(R.id.viewTitleDivide, true)
        } else {
            helper.setVisible(R.id.tvPraise, false)
            helper.setVisible(R.id.viewTitleDivide, false)
        }


        helper.getView<View>(R.id.tvPraise).isSelected = bean.isPraiseTopic
        helper.setText(R.id.tvPraise, bean.praiseNum)
        helper.addOnClickListener(R.id.ivHead)


    }
}
