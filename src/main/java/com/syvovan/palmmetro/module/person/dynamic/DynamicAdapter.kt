/*
 * Binds each UserDynamic feed entry to the adapter_dynamic row layout. It picks title and body
 * text by the entry's ntype, then sizes text, margins and a gray card background by whether
 * pictures or a voice clip are present. Each bind first resets background and padding, so a
 * recycled row keeps nothing from the entry it showed before. One shared VoiceHelper downloads a
 * row's voice clip when the row attaches to the window, plays it through playVoice and is released
 * by onDestroy. The picture, audio and praise views register child click listeners for the owner
 * to handle.
 */
package com.syvovan.palmmetro.module.person.dynamic

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.message.receive.VoiceHelper
import com.syvovan.palmmetro.service.adventure.response.UserDynamic
import com.syvovan.palmmetro.service.adventure.response.dynamic.DynamicJoinAdventureActivity
import com.syvovan.palmmetro.service.adventure.response.dynamic.DynamicMessage
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.ex.setMarginTop
import java.text.SimpleDateFormat
import java.util.Locale

class DynamicAdapter(context: Context) : SuperAdapter<UserDynamic>(context) {

    init {
        addItemType(R.layout.adapter_dynamic)
    }

    private val voiceHelper: VoiceHelper by lazy {
        VoiceHelper(mContext)
    }

    /**
     * Passed to every DynamicPicView, so each picture URL string is loaded as a still image with
     * GIF playback turned off.
     */
    val callback: DynamicPicView.Callback<String> by lazy {
        object : DynamicPicView.Callback<String> {
            override fun loadImage(iv: ImageView, bean: String) {
                ImageUtils.getInstance().with(mContext).showGif(false).display(bean).into(iv)
            }

        }
    }

    /**
     * Formats the day, then the month; convert relies on the "/" in this pattern to find where the
     * smaller text size starts.
     */
    private val sdf: SimpleDateFormat by lazy {
        SimpleDateFormat("dd/MM月", Locale.CHINA)
    }

    /**
     * One 12dp span instance is reused for the month part of every row's time text.
     */
    private val sizeSpan: AbsoluteSizeSpan by lazy {
        AbsoluteSizeSpan(AppInfoUtils.dp2px(mContext, 12f))
    }


    override fun convert(position: Int, helper: BaseViewHolder, bean: UserDynamic) {
        val dynamicPicView = helper.getView<DynamicPicView>(R.id.dynamicPicView)
        // The picture view is hidden when the list is empty, but resetData still runs with that
        // empty list.
        dynamicPicView.visibility = if (bean.newsinfo.pics.size > 0) View.VISIBLE else View.GONE
        dynamicPicView.resetData(bean.newsinfo.pics, callback)
        helper.addOnClickListener(R.id.dynamicPicView)

        // Types 0 to 2 show content as the title only, and type 3 shows htitle as the title with
        // content as the body. Any other type shows a fixed upgrade prompt as the title.
        when (bean.newsinfo.ntype) {
            0, 1, 2 -> {
                val data = DynamicMessage(bean.newsinfo)
                helper.setVisible(R.id.tvContent ,false)
                helper.setText(R.id.tvTitle, data.content)
            }
            3 -> {
                val data = DynamicJoinAdventureActivity(bean.newsinfo)

                helper.setText(R.id.tvTitle, data.htitle)
                helper.setVisible(R.id.tvContent ,true)
                helper.setText(R.id.tvContent, data.content)
            }
            else -> {
                helper.setText(R.id.tvTitle, "暂不支持，请升级app版本")
            }
        }

        // Without voice the audio label is hidden; otherwise it shows the voice's vsec value.
        if (bean.newsinfo.voice == null) {
            helper.getView<View>(R.id.tvAudio).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.tvAudio).visibility = View.VISIBLE
            helper.setText(R.id.tvAudio, bean.newsinfo.voice?.vsec?.toString())
        }

        // Rows with neither pictures nor voice pull the praise view up to 2dp; any media gives it
        // 13dp.
        if (bean.newsinfo.voice == null && bean.newsinfo.pics.size == 0) {
            helper.getView<View>(R.id.tvPraise).setMarginTop(AppInfoUtils.dp2px(mContext, 2f))
        } else {
            helper.getView<View>(R.id.tvPraise).setMarginTop(AppInfoUtils.dp2px(mContext, 13f))
        }

        // Only the text-only branches below set the gray background and 10dp padding. Without this
        // reset, a recycled media row would keep them.
        helper.getView<View>(R.id.clContent).setBackgroundColor(Color.TRANSPARENT)
        helper.getView<View>(R.id.clContent).setPadding(0, 0, 0, 0)
        // For type 3, the title takes one line and the body gets 2 lines in the gray card, 3 with
        // pictures only and 1 with voice. Other types give the title 3 lines, or at most 2 with
        // voice, and exactly 2 when pictures are also present.
        if (bean.newsinfo.ntype == 3) {
            helper.getView<TextView>(R.id.tvTitle).minLines = 0
            helper.getView<TextView>(R.id.tvTitle).maxLines = 1

            if (bean.newsinfo.pics.size == 0 && bean.newsinfo.voice == null) {
                helper.getView<TextView>(R.id.tvContent).minLines = 0
                helper.getView<TextView>(R.id.tvContent).maxLines = 2

                helper.getView<View>(R.id.clContent).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_efefef))

                val padding = AppInfoUtils.dp2px(mContext, 10f)
                helper.getView<View>(R.id.clContent).setPadding(padding, padding, padding, padding)

            } else {
                if (bean.newsinfo.voice == null) {
                    helper.getView<TextView>(R.id.tvContent).minLines = 0
                    helper.getView<TextView>(R.id.tvContent).maxLines = 3
                } else {
                    helper.getView<TextView>(R.id.tvContent).minLines = 0
                    helper.getView<TextView>(R.id.tvContent).maxLines = 1
                }
            }

        } else {
            if (bean.newsinfo.pics.size == 0 && bean.newsinfo.voice == null) {
                helper.getView<TextView>(R.id.tvTitle).minLines = 0
                helper.getView<TextView>(R.id.tvTitle).maxLines = 3


                helper.getView<View>(R.id.clContent).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_efefef))

                val padding = AppInfoUtils.dp2px(mContext, 10f)
                helper.getView<View>(R.id.clContent).setPadding(padding, padding, padding, padding)

            } else {
                if (bean.newsinfo.voice == null) {
                    helper.getView<TextView>(R.id.tvTitle).minLines = 0
                    helper.getView<TextView>(R.id.tvTitle).maxLines = 3
                } else {
                    helper.getView<TextView>(R.id.tvTitle).minLines = if (bean.newsinfo.pics.size == 0) 0 else 2
                    helper.getView<TextView>(R.id.tvTitle).maxLines = 2
                }
            }

        }

        helper.addOnClickListener(R.id.tvAudio)

        // The selected state mirrors hasPraise().
        helper.getView<View>(R.id.tvPraise).isSelected = bean.hasPraise()
        helper.setText(R.id.tvPraise, bean.newsinfo.praiseNumText)
        helper.addOnClickListener(R.id.tvPraise)

        // addtime is multiplied by 1000, treating it as seconds, because format expects
        // milliseconds since the epoch.
        val sb = SpannableStringBuilder( sdf.format(bean.newsinfo.addtime * 1000))

        // For example, the formatted "05/03月" has "/" at index 2, so "/03月" gets 12dp while the
        // day "05" keeps the TextView's own size.
        sb.setSpan(sizeSpan,sb.indexOf("/"),sb.length,Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        helper.setText(R.id.tvTime2,sb)
    }

    /**
     * Starts downloading the row's voice file once the row is attached, before any play request
     * arrives.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        // adapterPosition can be -1 (NO_POSITION) while the adapter data changes, so the position
        // is checked against data before indexing.
        val position = holder.adapterPosition
        if (position >= 0 && position < data.size) {
            val voice = data[position].newsinfo.voice
            if (voice != null) {
                voiceHelper.downloadVoice(voice.vurl, VoiceHelper.getUserDynamicVoiceFileName(data[position]))
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Uses the same file name as the attach-time download, so both calls refer to one file.
     * Positions out of range and entries without voice do nothing.
     */
    fun playVoice(position: Int, v: View) {

        if (position >= 0 && position < data.size) {
            val voice = data[position].newsinfo.voice
            if (voice != null) {
                voiceHelper.playAudio(voice.vurl, VoiceHelper.getUserDynamicVoiceFileName(data[position]), v)
            }
        }
    }

    /**
     * The owner must call this to release the VoiceHelper when the list goes away.
     */
    fun onDestroy() {
        voiceHelper.destroy()
    }

}
