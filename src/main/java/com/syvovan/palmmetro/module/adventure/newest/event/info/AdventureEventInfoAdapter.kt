/*
 * Binds each event topic into a list row: the poster's avatar, a name with a gender icon,
 * pictures, text, comment and praise counts, time, a voice clip and the first comments. The nested
 * picture and comment lists get their adapters once per view holder in initViewHolder and are
 * refilled for each topic in convert. Voice clips are downloaded when a row attaches to the window
 * and played through playVoice, and both share one lazily built VoiceHelper that onDestroy
 * releases. Praise taps on a comment go to the Callback, while the row's other tappable views are
 * registered as child clicks for the host.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.chat.photo.PhotoScanActivity
import com.syvovan.palmmetro.module.adventure.newest.message.receive.VoiceHelper
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopic
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopicComment
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.ex.setDrawableRight
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class AdventureEventInfoAdapter(
        context: Context,
        val callback: Callback
) : SuperAdapter<AdventureActivityTopic>(context) {

    /**
     * Built on first download or playback and shared by both, so the host should call onDestroy
     * once the list is no longer used.
     */
    private val voiceHelper by lazy {
        VoiceHelper(mContext)
    }

    /**
     * One formatter reused by every row in convert, giving minute-precision times.
     */
    private val sdf by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    }

    init {
        addItemType(R.layout.adapter_adventure_event_info)
    }

    /**
     * A single decoration instance, with 6dp converted to pixels once, added to every picture
     * list.
     */
    private val picItemDivide by lazy {
        LineDivide(AppInfoUtils.dp2px(mContext, 6f), 0, false, false)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: AdventureActivityTopic) {
        ImageUtils.getInstance().with(mContext)
                .displayCircle(bean.uinfo.faceurl)
                .into(helper.getView(R.id.ivHeader))
        helper.setText(R.id.tvNickName, bean.uinfo.name)
        (helper.getView<View>(R.id.tvNickName) as TextView).setDrawableRight(
                if (bean.uinfo.isBoy) R.drawable.pic_chat_boy_little else R.drawable.pic_chat_girl_little
        )
        // The cast holds only because initViewHolder installed an AdventureEventInfoPicAdapter on
        // this holder's picture list.
        val rvPic = helper.getView<RecyclerView>(R.id.rvPic)
        (rvPic.adapter as AdventureEventInfoPicAdapter).resetData(bean.joininfo.pics)
        helper.setVisible(R.id.rvPic, bean.joininfo.pics.size > 0)
        helper.setText(R.id.tvContent, bean.joininfo.content)
        helper.setText(R.id.tvComment, bean.commentNumStr)
        helper.setText(R.id.tvPraise, bean.joininfo.praiseNumStr)
        // addtime is in seconds and Date takes milliseconds, so for example 1500000000 becomes
        // 1500000000000.
        helper.setText(R.id.tvTime, sdf.format(Date(bean.joininfo.addtime * 1000)))
        //如果是点赞框选中
        helper.getView<View>(R.id.tvPraise).isSelected = bean.isPraiseTopic
        // These views report taps through the adapter's child-click mechanism, so the host decides
        // what comment, praise, voice, avatar, name, comment-list and delete taps do.
        helper.addOnClickListener(R.id.tvComment)
        helper.addOnClickListener(R.id.tvPraise)
        helper.addOnClickListener(R.id.tvVoice)
        helper.addOnClickListener(R.id.ivHeader)
        helper.addOnClickListener(R.id.tvNickName)
        helper.addOnClickListener(R.id.rvComment)
        helper.addOnClickListener(R.id.tvDelete)
        // Delete is shown only when the logged-in user's id equals the topic author's id.
        helper.setVisible(R.id.tvDelete, UserManager.getInstance().userId == bean.uinfo.userid)
        //如果没有语音信息
        if (bean.joininfo.voice == null) {
            helper.getView<View>(R.id.tvVoice).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.tvVoice).visibility = View.VISIBLE
            // Shows the clip length followed by a double quote mark, so a vsec of 12 reads 12".
            helper.setText(R.id.tvVoice, "${bean.joininfo.voice.vsec}\"")
        }

        // Stores this topic on the comment adapter and shows at most its first three comments.
        helper.getView<RecyclerView>(R.id.rvComment).run {
            (adapter as AdventureEventInfoCommentListAdapter).resetData(bean)
        }
        // Visibility depends on the full comment list, so a topic with five comments shows its
        // list even though only three rows are drawn.
        helper.setVisible(R.id.rvComment, bean.commlist.size > 0)
    }

    /**
     * Runs once per holder rather than on every bind, so layout managers, touch listeners and the
     * decoration are not added again when a recycled row is rebound.
     */
    override fun initViewHolder(helper: BaseViewHolder, viewType: Int) {
        super.initViewHolder(helper, viewType)
        //图片
        helper.getView<RecyclerView>(R.id.rvPic).run {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            addOnItemTouchListener(object : OnItemClickListener() {
                override fun SimpleOnItemClick(baseAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                    // Copies the tapped row's picture list so the viewer gets its own list and
                    // opens at the tapped index.
                    val tempList = ArrayList((baseAdapter as AdventureEventInfoPicAdapter).data)
                    PhotoScanActivity.startActivity(mContext, tempList, position)
                }
            })
            addItemDecoration(picItemDivide)
            adapter = AdventureEventInfoPicAdapter(mContext)
            isNestedScrollingEnabled = false //禁止滑动
            isFocusableInTouchMode = false //禁止自动聚焦到RecyclerView顶部
        }
        //评论
        helper.getView<RecyclerView>(R.id.rvComment).run {
            addOnItemTouchListener(object : OnItemChildClickListener() {
                override fun SimpleOnItemChildClick(baseAdapter: BaseQuickAdapter<*>?, v: View?, position: Int) {
                    val adapter = baseAdapter as AdventureEventInfoCommentListAdapter

                    // The tapped comment, taken from the nested adapter's currently shown (at most
                    // three) comments.
                    val bean = adapter.data[position] as AdventureActivityTopicComment
                    when (v?.id) {
                        R.id.ivPraiseComment -> {
                            // If the nested adapter has no topic yet, the tap is dropped and the
                            // callback is not called.
                            callback.changePraiseStatus(adapter.topic ?: return, bean)
                        }
                    }
                }
            })
            layoutManager = LinearLayoutManager(mContext)
            adapter = AdventureEventInfoCommentListAdapter(mContext)
            isNestedScrollingEnabled = false //禁止滑动
            isFocusableInTouchMode = false //禁止自动聚焦到RecyclerView顶部
        }
    }

    /**
     * 开始下载语音
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // adapterPosition can fall outside the data, for example when the holder is no longer
        // bound, so the range check avoids an index error.
        val position = holder.adapterPosition
        if (position in 0 until data.size){
            data[position].joininfo.voice ?.apply {
                // The local file name comes from the topic, so playVoice can later find the same
                // downloaded file.
                voiceHelper.downloadVoice(vurl, VoiceHelper.getAdventureMessageActivityVoiceFileName(data[position]))
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * 播放语音
     */
    fun playVoice(position : Int,v: View){
        // Uses the same position guard and file name as the download, and passes v on to the
        // helper's playback.
        if (position in 0 until data.size){
            data[position].joininfo.voice ?.apply {
                voiceHelper.playAudio(vurl, VoiceHelper.getAdventureMessageActivityVoiceFileName(data[position]),v)
            }
        }
    }

    //销毁语音
    fun onDestroy() {
        voiceHelper.destroy()
    }

    /**
     * Implemented by the host, which receives the owning topic along with the comment whose praise
     * icon was tapped.
     */
    interface Callback {
        fun changePraiseStatus(adventureActivityTopic: AdventureActivityTopic, bean: AdventureActivityTopicComment)
    }
}
