/*
 * Shows instant-messaging Message objects in a RecyclerView, with one layout for each kind of
 * content. getDefItemViewType maps each message to a view type, and for custom content it also
 * reads a subtype string. The init block registers a layout for each type, and convert sends each
 * row to a matching update method before it fills the shared avatar and status icon. The attach
 * hook starts media downloads, marks received messages read and queues row refreshes on a Handler,
 * which finds rows by message id. The detach hook cancels those downloads. One endless animator
 * spins the status icon of every visible in-progress row, and the host drives it through onPause,
 * onResume and onDestroy.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.jpush.im.android.api.callback.DownloadCompletionCallback
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.LocationContent
import cn.jpush.im.android.api.content.PromptContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.content.VoiceContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.enums.MessageStatus
import cn.jpush.im.android.api.model.Message
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valnezo.sdk.widget.DTImageView
import com.valnezo.store.ValnezoStore
import com.valnezo.store.widget.DTStoreMessageView
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.chat.bean.StickerBean
import com.syvovan.palmmetro.module.adventure.newest.chat.bean.SystemMessageBean
import com.syvovan.palmmetro.module.adventure.newest.chat.bean.SystemNotifyBean
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage
import com.syvovan.palmmetro.service.adventure.response.ChatAskQuestion
import com.syvovan.palmmetro.service.adventure.response.ChatAskQuestionOption
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.image.transformation.RoundedCornersTransformation
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.ex.setDrawableLeft
import com.seldarel.commonlib.utils.ex.setDrawableRight
import com.seldarel.commonlib.utils.ex.smartSplit
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * context is used for image loading and dp conversion, and onChatCallBack receives taps on
 * ask-question options. The init block near the bottom registers the layouts; it runs after the
 * properties declared above it and before sdf.
 */
class ChatAdapter(val context: Context,val onChatCallBack : OnChatCallBack) : SuperAdapter<Message>(context) {
    /**
     * Screen width in pixels, read once on first use. The text maximum width, the unsupported-row
     * width, the location map size and the fallback image size are all derived from it.
     */
    private val screenWidth by lazy {  AppInfoUtils.getScreenWidth(context) }
    /**
     * The other party in the chat. It supplies the avatar for received messages and for adventure
     * cards not sent by the current user. Until the caller sets it, those avatars are requested
     * with a null URL.
     */
    var chatUser:User? = null
    /**
     * Both values stay 0 until the first image row is laid out. At that point
     * adjustImageViewAndDisplay stores 100dp and 180dp converted to pixels, and its <=0 checks act
     * as a lazy initialiser.
     */
    private var view_min = 0
    private var view_max = 0
    /**
     * A Handler created without arguments is bound to the Looper of the thread that builds the
     * adapter. Download callbacks and row refreshes are posted here, and startAnimation empties
     * its queue.
     */
    private val handle = Handler()
    /**
     * Ids of failed messages whose immediate row refresh is queued, so the holder that this
     * refresh attaches does not queue another one.
     */
    private val refreshedFailIds = HashSet<Int>()
    /**
     * Recomputes the view type from the message with the same mapping that picked the layout, so
     * each update method finds the views it expects.
     */
    override fun convert(position: Int, helper: BaseViewHolder, bean: Message) {
        when (getDefItemViewType(bean)) {
            VIEW_TYPE_TEXT -> updateTextUI(position,helper, bean)
            VIEW_TYPE_IMAGE -> updateImageUI(position, helper, bean)
            VIEW_TYPE_VOICE ->updateVoiceUI(position,helper,bean)
            VIEW_TYPE_LOCATION -> updateLocationUI(position, helper, bean)
            VIEW_TYPE_ASK -> updateAskUI(position, helper, bean)
            VIEW_TYPE_MSG ->updateMsgUI(position, helper, bean)
            VIEW_TYPE_STICKER ->updateStickerUI(position, helper, bean)
            VIEW_TYPE_UN_SUPPORT ->updateUnSupportUI(position, helper, bean)
            VIEW_TYPE_PROMPT ->updateSysPromptUI(position, helper, bean)
            VIEW_TYPE_SYSTEM ->updateSystemMessageUI(position, helper, bean)
            VIEW_TYPE_NOTIFY  ->  updateSystemNotify(position,helper,bean)
            else -> updateUnSupportUI(position, helper, bean)
        }
        // Only some layouts contain ivHead, and getView returns null for the others. Received
        // messages show chatUser's face, and sent messages show the current user's head path.
        if(helper.getView<View>(R.id.ivHead)!=null) {
            helper.addOnClickListener(R.id.ivHead)
            if (bean.direct == MessageDirect.receive) {
                ImageUtils.getInstance().with(context).displayCircle(chatUser?.faceurl)
                        .setPlaceHolderResCircle(R.drawable.pic_default_head)
                        .setErrorResCircle(R.drawable.pic_default_head)
                        .into(helper.getView<ImageView>(R.id.ivHead))
            } else {
                ImageUtils.getInstance().with(context).displayCircle(UserManager.getInstance().getHeadPath())
                        .setPlaceHolderResCircle(R.drawable.pic_default_head)
                        .setErrorResCircle(R.drawable.pic_default_head)
                        .into(helper.getView<ImageView>(R.id.ivHead))

            }
        }
        // A going status shows the loading icon, which valueAnimator spins. A failed status shows
        // the error icon, and a successful one hides the icon. Any other status leaves the icon as
        // the recycled holder last had it.
        if (helper.getView<View>(R.id.ivStatus)!=null) {
            when (bean.status) {
                MessageStatus.receive_going, MessageStatus.send_going -> {
                    helper.getView<View>(R.id.ivStatus).visibility = View.VISIBLE
                    helper.setImageResource(R.id.ivStatus, R.drawable.pic_chat_message_loading)
                }
                MessageStatus.receive_fail, MessageStatus.send_fail -> {
                    helper.getView<View>(R.id.ivStatus).visibility = View.VISIBLE
                    helper.setImageResource(R.id.ivStatus, R.drawable.pic_chat_message_error)
                }
                MessageStatus.receive_success, MessageStatus.send_success -> helper.getView<View>(R.id.ivStatus).visibility = View.GONE
                else -> {
                }
            }
        }

    }
   /**
    * Formatter for notify rows, created when the first notify row is bound; its pattern differs
    * from sdf.
    */
   private val systemNotifySdf:SimpleDateFormat by lazy { SimpleDateFormat("yyyy/MM/dd HH:mm",Locale.CHINA) }
    /**
     * The whole notify card takes long clicks and the avatar takes clicks. When the custom content
     * fails to parse, value is null and every text falls back to an empty string.
     */
    private fun updateSystemNotify(position: Int, helper: BaseViewHolder, bean: Message) {
        helper.addOnLongClickListener(R.id.clNotify)
        val value = CustomMessageHelper.getCustomMsgValue(bean.content as CustomContent,SystemNotifyBean::class.java)
        ImageUtils.getInstance().with(mContext).displayCircle(value?.uinfo?.faceurl?:"").into(helper.getView<ImageView>(R.id.ivNotifyHead))
        helper.addOnClickListener(R.id.ivNotifyHead)
        helper.setText(R.id.tvName,value?.uinfo?.name?:"")
        helper.setText(R.id.tvContent,value?.msg?:"")
        // Senders that ChatPresenter.judgeIsSystemNotify accepts get no gender icon. Everyone else
        // gets the boy icon only when isBoy is true, and the girl icon when it is false or null.
        if (ChatPresenter.judgeIsSystemNotify(value?.uinfo?.userid?:0)) {
            helper.getView<TextView>(R.id.tvName).setDrawableRight(0)
        }else {
            helper.getView<TextView>(R.id.tvName).setDrawableRight(if (value?.uinfo?.isBoy == true) R.drawable.pic_chat_boy_little else R.drawable.pic_chat_girl_little)
        }
        // mt 1 and 3 show the praise icon and mt 2 shows the like icon. Any other value, including
        // null, clears the drawable so a recycled row does not keep an old icon.
        when (value?.mt) {
            1, 3 -> helper.getView<TextView>(R.id.tvContent).setDrawableLeft(ContextCompat.getDrawable(mContext, R.drawable.pic_chat_notify_praise))
            2 -> helper.getView<TextView>(R.id.tvContent).setDrawableLeft(ContextCompat.getDrawable(mContext, R.drawable.pic_chat_notify_like))
            else -> helper.getView<TextView>(R.id.tvContent).setDrawableLeft(null)
        }
        // time is in seconds and is multiplied by 1000 for Date. A missing time uses the current
        // time truncated to whole seconds, so the row shows the present minute.
        helper.setText(R.id.tvTime, systemNotifySdf.format(Date(((value?.time?: (System.currentTimeMillis()/1000) )*1000))))
        // When rt is 1, rtxt is loaded as an image into ivAbout. Otherwise rtxt is shown as text,
        // and tvAbout is hidden when that text is empty.
        if (value?.rt==1){
            ImageUtils.getInstance().with(mContext).display(value.rtxt?:"").into(helper.getView<ImageView>(R.id.ivAbout))
            helper.setVisible(R.id.tvAbout,false)
            helper.setVisible(R.id.ivAbout,true)
        }else {
            val rtxt = value?.rtxt?:""
            helper.setText(R.id.tvAbout,rtxt)
            helper.setVisible(R.id.ivAbout,false)
            helper.setVisible(R.id.tvAbout,!TextUtils.isEmpty(rtxt))
        }
    }

    /**
     * Sent messages use sendText and received ones use receiveText, each rendered as HTML. When
     * the matching text is empty or the content fails to parse, tv is hidden, which is why every
     * branch sets its visibility.
     */
    private fun updateSystemMessageUI(position: Int, helper: BaseViewHolder, bean: Message) {
        val value = CustomMessageHelper.getCustomMsgValue(bean.content as CustomContent,SystemMessageBean::class.java)
        if (bean.direct == MessageDirect.send && !TextUtils.isEmpty(value?.sendText)){
            helper.getView<TextView>(R.id.tv).text = Html.fromHtml(value?.sendText?:"")
            helper.setVisible(R.id.tv,true)
        }else if(bean.direct == MessageDirect.receive && !TextUtils.isEmpty(value?.receiveText)){
            helper.getView<TextView>(R.id.tv).text = Html.fromHtml(value?.receiveText?:"")
            helper.setVisible(R.id.tv,true)
        }else {
            helper.setVisible(R.id.tv,false)
        }
    }

    /**
     * Shares the sys_prompt layout with system rows but never changes tv's visibility, because the
     * prompt text is set directly.
     */
    private fun updateSysPromptUI(position: Int, helper: BaseViewHolder, bean: Message) {
        helper.setText(R.id.tv,(bean.content as PromptContent).promptText)
    }

    /**
     * 不支持的类型
     */
    private fun updateUnSupportUI(position: Int, helper: BaseViewHolder, bean: Message) {
        // A sent row mirrors llAll to RTL so the bubble sits on the other side. flText is then
        // reset to LTR so its own contents are not mirrored. The text, ask, voice, location, image
        // and sticker rows follow the same pattern.
        if (bean.direct == MessageDirect.receive){
            helper.getView<View>(R.id.llAll).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
            helper.setBackgroundRes(R.id.flText,R.drawable.pic_chat_text_bg_receive)
        }else {
            helper.getView<View>(R.id.llAll).layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
            helper.setBackgroundRes(R.id.flText,R.drawable.pic_chat_text_bg_send)
        }
        helper.getView<View>(R.id.flText).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
        helper.getView<TextView>(R.id.tvContent).maxWidth =screenWidth/2
        helper.setText(R.id.tvContent,"不支持该功能，请升级到新版本")
    }

    /**
     * Renders an adventure card. When the custom content fails to parse, the row shows a
     * data-error text and the avatar, time and click wiring are skipped.
     */
    private fun updateMsgUI(position: Int, helper: BaseViewHolder, bean: Message) {
        val content = bean.content as CustomContent
        val value = CustomMessageHelper.getCustomMsgValue(content,AdventureMessage::class.java)
        if (value==null){
            helper.setText(R.id.tvContent,"数据异常")
        }else {
            value.minfo.msgattr = value.minfo.msgattr
            // mtype values 0 to 3 each take their text from the matching sub-bean, and a missing
            // sub-bean yields null text. Any other mtype shows an upgrade notice.
            helper.setText(R.id.tvContent,when(value.minfo.mtype){
                0-> value.minfo.normalBean?.content
                1-> value.minfo.askBean?.content
                2->value.minfo.inviteBean?.content
                3->value.minfo.officeActivityBean?.title
                else->"不支持奇遇类型，请升级APP版本"
            })
            // The avatar is the current user's head path when the card's author is the current
            // user. Otherwise it is chatUser's face, and it stays null when chatUser is unset.
            var avatar:String? = null
            if (value.uinfo.userid==UserManager.getInstance().userId){
                avatar = UserManager.getInstance().getHeadPath()
            }else if (chatUser!=null){
                avatar = chatUser?.faceurl
            }
            ImageUtils.getInstance().with(context).displayCircle(avatar)
                    .setPlaceHolderResCircle(R.drawable.pic_default_head)
                    .setErrorResCircle(R.drawable.pic_default_head)
                    .into(helper.getView<ImageView>(R.id.ivMsgHead))
            // addtime is in seconds and becomes milliseconds before it is formatted with sdf.
            helper.setText(R.id.tvTime,sdf.format(Date(value.minfo.addtime*1000)))
            helper.addOnClickListener(R.id.rlMsg)
        }
    }

    /**
     * Runs once for each created holder. Ask rows get their nested list's layout manager,
     * item-click listener and ChatAskAdapter here. updateAskUI can then cast the adapter and only
     * reset its data on each rebind.
     */
    override fun initViewHolder(helper: BaseViewHolder, viewType: Int) {
        super.initViewHolder(helper, viewType)
        if (viewType == VIEW_TYPE_ASK) {
            helper.getView<RecyclerView>(R.id.rvAsk).apply {
                layoutManager = LinearLayoutManager(this@ChatAdapter.context)
                addOnItemTouchListener(object : OnItemClickListener() {
                    // Reads the tapped option from the nested adapter's data. The callback fires
                    // only while that adapter holds a non-null chatAskQuestion.
                    override fun SimpleOnItemClick(madapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                        val askAdapter = madapter as ChatAskAdapter
                        val option = askAdapter.data[position] as ChatAskQuestionOption
                        askAdapter.chatAskQuestion?.let { onChatCallBack.onClickAskOption(option, it) }
                    }
                })
                adapter = ChatAskAdapter(this@ChatAdapter.context)
            }
        }
    }

    private fun updateAskUI(position: Int, helper: BaseViewHolder, bean: Message) {
        if (bean.direct == MessageDirect.receive){
            helper.getView<View>(R.id.llAll).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
            helper.setBackgroundRes(R.id.llAsk,R.drawable.pic_chat_text_bg_receive)
        }else {
            helper.getView<View>(R.id.llAll).layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
            helper.setBackgroundRes(R.id.llAsk,R.drawable.pic_chat_text_bg_send_white)
        }
        helper.addOnLongClickListener(R.id.llAsk)
        helper.getView<View>(R.id.tvTip).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
        helper.getView<View>(R.id.tvTitle).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
        // The padding is 18dp at start, 14dp at top, 14dp at end and 12dp at bottom. llAsk
        // inherits llAll's direction, so on sent rows the 18dp start edge is on the right.
        helper.getView<View>(R.id.llAsk).setPaddingRelative(AppInfoUtils.dp2px(context,18f),AppInfoUtils.dp2px(context,14f),AppInfoUtils.dp2px(context,14f),AppInfoUtils.dp2px(context,12f))
        val value =  CustomMessageHelper.getCustomMsgValue(bean.content as CustomContent,ChatAskQuestion::class.java)
        val adapter = helper.getView<RecyclerView>(R.id.rvAsk).adapter as ChatAskAdapter
        // The parsed question, or null when parsing failed, is passed to resetAskData in both
        // branches, so a recycled nested list always receives this row's value.
        if (value==null){
            helper.setText(R.id.tvTitle,"数据异常")
            adapter.resetAskData(value)
        }else {
            helper.setText(R.id.tvTitle,value.qtitle)
            adapter.resetAskData(value)
        }
    }

    /**
     * The voice icon is rotated 180 degrees on sent rows so it faces the other way inside the
     * mirrored bubble.
     */
    private fun updateVoiceUI(position: Int, helper: BaseViewHolder, bean: Message) {
        if (bean.direct == MessageDirect.receive){
            helper.getView<View>(R.id.llAll).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
            helper.getView<View>(R.id.ivVoice).rotation =0f
            helper.setBackgroundRes(R.id.llVoice,R.drawable.pic_chat_text_bg_receive)
            helper.getView<View>(R.id.tvVoice).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
        }else {
            helper.getView<View>(R.id.llAll).layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
            helper.getView<View>(R.id.ivVoice).rotation =180f
            helper.setBackgroundRes(R.id.llVoice,R.drawable.pic_chat_text_bg_send_white)
            helper.getView<View>(R.id.tvVoice).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
        }
        helper.addOnLongClickListener(R.id.llVoice)
        val voice = bean.content as VoiceContent
        // Shows the duration followed by a double-quote mark.
        helper.setText(R.id.tvVoice,"${voice.duration}\"")
        helper.addOnClickListener(R.id.llVoice)
    }

    private fun updateLocationUI(position: Int, helper: BaseViewHolder, bean: Message) {
        if (bean.direct == MessageDirect.receive){
            helper.getView<View>(R.id.llAll).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
            helper.setBackgroundRes(R.id.rlLocation, R.drawable.pic_chat_text_bg_receive)
        }else {
            helper.getView<View>(R.id.llAll).layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
            helper.setBackgroundRes(R.id.rlLocation, R.drawable.pic_chat_text_bg_send_white)
        }
        helper.addOnLongClickListener(R.id.rlLocation)
        helper.getView<View>(R.id.rlLocation).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
        val location = bean.content as LocationContent
        // The map is half the screen wide, and its height keeps a 201:96 ratio. For example, a
        // 1080px screen gives 540 wide and 540×96/201 = 257.9, which truncates to 257 high.
        val layoutParams = helper.getView<View>(R.id.iv).layoutParams
        layoutParams.width = screenWidth/2
        layoutParams.height = (layoutParams.width*96f/201f).toInt()
        helper.getView<View>(R.id.iv).layoutParams = layoutParams
        // The address is split on "###". The first part fills the name and the second fills the
        // detail, and each missing part shows "未知".
        val adds =  location.address.smartSplit("###")
        if (adds.size==1){
            helper.setText(R.id.tvName,adds[0])
            helper.setText(R.id.tvLocationInfo,"未知")
        }else  if (adds.size > 1) {
            helper.setText(R.id.tvName,adds[0])
            helper.setText(R.id.tvLocationInfo,adds[1])
        }else {
            helper.setText(R.id.tvName,"未知")
            helper.setText(R.id.tvLocationInfo,"未知")
        }

        // Requests a static map image centred on longitude and latitude, with the zoom taken from
        // scale. The requested 603×288 size is exactly three times 201×96, matching the view's
        // ratio.
        val url = "https://restapi.amap.com/v3/staticmap?location=${location.longitude},${location.latitude}&zoom=${location.scale}&size=603*288&key=YOUR_AMAP_KEY"
        // Only the bottom corners are rounded, with a 5dp radius.
        ImageUtils.getInstance().with(context).displayRound(url,AppInfoUtils.dp2px(context,5f),RoundedCornersTransformation.CornerType.BOTTOM).into(helper.getView<ImageView>(R.id.iv))
        helper.addOnClickListener(R.id.iv)
    }

    private fun updateImageUI(position: Int, helper: BaseViewHolder, bean: Message) {
        if (bean.direct == MessageDirect.receive){
            helper.getView<View>(R.id.llAll).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
            helper.setBackgroundRes(R.id.flPic,R.drawable.pic_chat_text_bg_receive)
        }else {
            helper.getView<View>(R.id.llAll).layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
            helper.setBackgroundRes(R.id.flPic,R.drawable.pic_chat_text_bg_send_white)
        }
        helper.addOnLongClickListener(R.id.flPic)
        helper.getView<View>(R.id.flPic).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
        val image=bean.content as ImageContent
        // The SDK's dimensions are used only when both are nonzero, which keeps
        // adjustImageViewAndDisplay from dividing by zero. Otherwise a 3:2 box is used; for
        // example, a 1080px screen gives 360×240.
        if (image.width!=0&&image.height!=0){
            adjustImageViewAndDisplay(helper,image.width,image.height)
        }else {
            val width = screenWidth/3
            adjustImageViewAndDisplay(helper,width,width*2/3)
        }
        helper.addOnClickListener(R.id.iv)
        // Prefers the original image's local path and falls back to the thumbnail. The original
        // download started in onViewAttachedToWindow refreshes the row, so a later bind can pick
        // up the full image.
        val path = if (!TextUtils.isEmpty(image.localPath)) image.localPath else image.localThumbnailPath
        ImageUtils.getInstance().with(context).displayRound(path,AppInfoUtils.dp2px(context,3f)).into(helper.getView<ImageView>(R.id.iv))
    }

    private fun updateStickerUI(position: Int, helper: BaseViewHolder, bean: Message) {
        if (bean.direct == MessageDirect.receive){
            helper.getView<View>(R.id.llAll).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
        }else {
            helper.getView<View>(R.id.llAll).layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
        }
        helper.addOnLongClickListener(R.id.flSticker)
        helper.getView<View>(R.id.flSticker).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
        val value =  CustomMessageHelper.getCustomMsgValue(bean.content as CustomContent,StickerBean::class.java)
        val ivSticker = helper.getView<DTImageView>(R.id.dtIv)
        val imStickerContainer = helper.getView<DTStoreMessageView>(R.id.dtMessageView)
        // 150dp converted to pixels; it fixes the image sticker's width and the store view's
        // sticker size.
        val sLength150=AppInfoUtils.dp2px(mContext, 150F)
        // A type 3 sticker is an image scaled to 150dp wide with its aspect ratio kept. For
        // example, a 200×100 sticker at density 3 gives width 450 and height 100×450/200 = 225.
        if (value!=null&&value.type==3){
            ivSticker.visibility = View.VISIBLE
            imStickerContainer.visibility = View.GONE
            ValnezoStore.loadImageInto(ivSticker,value.content,value.imageId,sLength150,(value.height*sLength150.toFloat()/value.width).roundToInt())
            ivSticker.layoutParams = ivSticker.layoutParams.apply {
                width=sLength150
                height = (value.height*sLength150.toFloat()/value.width).roundToInt()
            }
        } else{
            // Every non-image case shows the store message view. showSticker is called only for
            // type 2, so a null value or another type shows the container without new content.
            ivSticker.visibility = View.GONE
            imStickerContainer.visibility = View.VISIBLE
            imStickerContainer.stickerSize = sLength150
            imStickerContainer.unicodeEmojiSpanSizeRatio = 1.5f
            if (value!=null&&value.type==2){
                imStickerContainer.showSticker(value.content)
            }
        }
    }


    /**
     * Fits the image view into a box between view_min and view_max. The short side is fixed at
     * view_min, and the long side follows the aspect ratio up to 2:1.
     */
    private fun adjustImageViewAndDisplay(helper: BaseViewHolder, w:Int, h:Int) {
        if (view_min<=0){
            view_min = AppInfoUtils.dp2px(context,100f)
        }
        if (view_max<=0){
            view_max = AppInfoUtils.dp2px(context,180f)
        }
        val lp =  helper.getView<ImageView>(R.id.iv).layoutParams
        // Landscape case. For example, 300×200 has ratio 1.5, so at density 3 the height is 300
        // and the width is 450. Above 2:1 the width is capped at view_max minus 20 pixels.
        if (w>h){
            lp.height = view_min
            val ratio = w/h.toFloat()
            if (ratio>2){
                lp.width = view_max-20
            }else {
                lp.width =(ratio*lp.height).toInt()
            }
        }else {
            // Portrait and square case. A square image gets view_min on both sides, and a ratio
            // above 2 caps the height at view_max.
            lp.width = view_min
            val ratio = h/w.toFloat()
            if (ratio>2){
                lp.height = view_max
            }else {
                lp.height =(ratio*lp.width).toInt()
            }
        }
        helper.getView<ImageView>(R.id.iv).layoutParams = lp

    }

    private fun updateTextUI(position: Int, helper: BaseViewHolder, bean: Message) {
        if (bean.direct == MessageDirect.receive){
            helper.getView<View>(R.id.llAll).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
            helper.setBackgroundRes(R.id.flText,R.drawable.pic_chat_text_bg_receive)
        }else {
            helper.getView<View>(R.id.llAll).layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
            helper.setBackgroundRes(R.id.flText,R.drawable.pic_chat_text_bg_send)
        }
        helper.addOnLongClickListener(R.id.flText)
        helper.getView<View>(R.id.flText).layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
        // The bubble text may span the screen minus 124dp; for example, 1080 − 372 = 708px at
        // density 3.
        helper.getView<TextView>(R.id.tvContent).maxWidth =screenWidth-AppInfoUtils.dp2px(context,124f)
        helper.setText(R.id.tvContent,(bean.content as TextContent).text)
    }

    override fun getDefItemViewType(bean: Message): Int {
        return  when(bean.contentType){
            ContentType.text ->  VIEW_TYPE_TEXT
            ContentType.image ->  VIEW_TYPE_IMAGE
            ContentType.voice ->VIEW_TYPE_VOICE
            ContentType.location ->  VIEW_TYPE_LOCATION
            // Custom content carries a subtype string read by CustomMessageHelper. Strings "0" to
            // "4" select the ask, adventure, sticker, system and notify layouts, and anything else
            // falls to the unsupported layout.
            ContentType.custom ->{
                    when (CustomMessageHelper.getCustomMsgType(bean.content as CustomContent)) {
                        "0" -> VIEW_TYPE_ASK
                        "1" -> VIEW_TYPE_MSG
                        "2" -> VIEW_TYPE_STICKER
                        "3" ->  VIEW_TYPE_SYSTEM
                        "4" ->VIEW_TYPE_NOTIFY
                        else -> VIEW_TYPE_UN_SUPPORT
                    }
            }
            ContentType.prompt -> VIEW_TYPE_PROMPT
            else -> VIEW_TYPE_UN_SUPPORT
        }
    }

    /**
     * startAnimation runs first because it may empty the handler queue. Calling it before this
     * method posts anything keeps the refreshes queued in this call.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        startAnimation()
        val position = holder.adapterPosition
        // -1 means the holder has no adapter position, for example while its item is being
        // removed, so there is no message to read.
        if (position == -1) {
            return
        }
        val message = data[position] as Message
        // A received message is marked read when its row is first shown. The null argument passes
        // no completion callback.
        if (message.direct == MessageDirect.receive && !message.haveRead()) {
            message.setHaveRead(null)
        }
        when (message.contentType) {
            ContentType.image -> {
                val content = message.content as ImageContent
                // The original image is requested on every attach of an image row, whatever its
                // status. A successful download posts a refresh that finds the row by id.
                content.downloadOriginImage(message, object : DownloadCompletionCallback() {
                    override fun onComplete(responseCode: Int, msg: String?, file: File?) {
                        if (responseCode == 0) {
                            dealInHandler { notifyItem(message) }
                        }
                    }
                })
                // Failed image rows also fetch the thumbnail and get one immediate refresh.
                if (message.status == MessageStatus.send_fail || message.status == MessageStatus.receive_fail) {
                    content.downloadThumbnailImage(message, object : DownloadCompletionCallback() {
                        override fun onComplete(responseCode: Int, msg: String?, file: File?) {
                            if (responseCode == 0) {
                                dealInHandler { notifyItem(message) }
                            }
                        }
                    })
                    refreshFailedRowOnce(message)
                }
            }
            ContentType.voice -> {
                val content = message.content as VoiceContent
                // Voice files are fetched only for rows whose status is failed; successful voice
                // rows start no download here.
                if (message.status == MessageStatus.send_fail || message.status == MessageStatus.receive_fail) {
                    content.downloadVoiceFile(message, object : DownloadCompletionCallback() {
                        override fun onComplete(responseCode: Int, msg: String?, file: File?) {
                            if (responseCode == 0) {
                                dealInHandler { notifyItem(message) }
                            }
                        }
                    })
                    refreshFailedRowOnce(message)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Queues the failed message's immediate row refresh, unless this attach is the one that
     * refresh caused.
     */
    private fun refreshFailedRowOnce(message: Message) {
        // remove returns true only when the id was queued by the previous attach. For example, the
        // first attach adds the id and posts a refresh. The attach that refresh causes removes the
        // id and posts nothing, and a third attach posts again.
        if (!refreshedFailIds.remove(message.id)) {
            refreshedFailIds.add(message.id)
            dealInHandler { notifyItem(message) }
        }
    }

    /**
     * Posts to handle so work triggered by SDK callbacks runs on the handler's thread, one after
     * another in posting order.
     */
    internal fun dealInHandler(method: () -> Unit) {
        handle.post {
            method()
        }
    }

    /**
     * Cancels this message's downloads when its row leaves the screen; the next attach starts them
     * again.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val position = holder.adapterPosition
        if (position == -1) {
            return
        }
        val message = data[position] as Message
        message.content.cancelDownload(message)
    }

    /**
     * Looks up the row by message id when the posted work runs, because positions may shift while
     * it waits. A message no longer in the list is ignored.
     */
    internal fun notifyItem(message: Message) {
        val position = data.indexOfFirst { it.id==message.id }
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    /**
     * The view type ids must stay distinct and match both the registrations in init and the values
     * returned by getDefItemViewType.
     */
    companion object {
        const val VIEW_TYPE_TEXT = 0
        const val VIEW_TYPE_IMAGE = 1
        const val VIEW_TYPE_UN_SUPPORT = 2
        const val VIEW_TYPE_VOICE = 3
        const val VIEW_TYPE_LOCATION = 4
        const val VIEW_TYPE_ASK = 5
        const val VIEW_TYPE_MSG = 6
        const val VIEW_TYPE_STICKER = 7
        const val VIEW_TYPE_PROMPT = 8
        const val VIEW_TYPE_SYSTEM = 9
        const val VIEW_TYPE_NOTIFY = 10
        const val MSG_CONTENT_PARAM_PERCENT_DOWNLOAD = "MSG_CONTENT_PARAM_PERCENT_DOWNLOAD"
        const val MSG_CONTENT_PARAM_PERCENT_UPLOAD = "MSG_CONTENT_PARAM_PERCENT_UPLOAD"
    }

    /**
     * Every type that getDefItemViewType can return is registered here. Prompt and system rows
     * share one layout, which is why both update methods write to tv.
     */
    init {
        addItemType(VIEW_TYPE_TEXT, R.layout.adapter_chat_text)
        addItemType(VIEW_TYPE_IMAGE, R.layout.adapter_chat_image)
        addItemType(VIEW_TYPE_VOICE, R.layout.adapter_chat_voice)
        addItemType(VIEW_TYPE_LOCATION, R.layout.adapter_chat_location)
        addItemType(VIEW_TYPE_ASK, R.layout.adapter_chat_ask)
        addItemType(VIEW_TYPE_MSG, R.layout.adapter_chat_msg)
        addItemType(VIEW_TYPE_STICKER, R.layout.adapter_chat_sticker)
        addItemType(VIEW_TYPE_UN_SUPPORT,R.layout.adapter_chat_un_support)
        addItemType(VIEW_TYPE_PROMPT,R.layout.adapter_chat_sys_prompt)
        addItemType(VIEW_TYPE_SYSTEM,R.layout.adapter_chat_sys_prompt)
        addItemType(VIEW_TYPE_NOTIFY,R.layout.adapter_chat_sys_notify)
    }
    /**
     * Formatter for adventure card times; in this adapter only updateMsgUI uses it.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA)
    /**
     * onClickAskOption is called from the nested ask list's item click with the option and its
     * question.
     */
    interface OnChatCallBack {
        fun onClickAskOption(option: ChatAskQuestionOption, question: ChatAskQuestion)
        fun reSendFailureMsg(message:Message?)
    }

    private val valueAnimator by lazy {
            ValueAnimator.ofFloat(0F, 360F).apply {
                addUpdateListener { animation ->
                    recyclerView?.run {
                        val value = animation?.animatedValue as Float? ?: return@addUpdateListener
                        if (childCount == 0) {
                            return@addUpdateListener
                        }
                        // Walks the visible children from last to first and sets each status
                        // icon's rotation from the shared angle.
                        var i = childCount - 1
                        while (i >= 0) {
                            if (getChildAt(i) != null) {
                                val holder = getChildViewHolder(getChildAt(i)) as BaseViewHolder
                                // return@addUpdateListener leaves the whole callback for this
                                // frame, not just this child. The walk therefore stops at the
                                // first child that lacks ivStatus or has a position outside data.
                                val statusView = holder.getView<View>(R.id.ivStatus)
                                        ?: return@addUpdateListener
                                val position = holder.adapterPosition
                                if (position < 0 || position > data.size - 1) {
                                    return@addUpdateListener
                                }
                                // Rows still going take the current angle, and all other rows are
                                // reset to 0 so a finished icon is not left tilted.
                                when (data[holder.adapterPosition].status) {
                                    MessageStatus.receive_going, MessageStatus.send_going -> statusView.rotation = value
                                    else -> statusView.rotation = 0F
                                }
                            }
                            i--
                        }
                    }
                }
                // The animation runs from 0 to 360 over 1000ms with a linear interpolator and
                // restarts forever, giving one even turn per second.
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                duration = 1000
            }
    }

    /**
     * Does nothing while the animator runs. Otherwise it ends and restarts the animator, then
     * removes every pending runnable on handle, including refreshes queued by earlier attaches.
     */
    private fun startAnimation() {
        if (valueAnimator.isRunning){
            return
        }
        onDestroy()
        valueAnimator.start()
        handle.removeCallbacksAndMessages(null)
    }

    /**
     * pause and resume keep the current angle. onDestroy ends the animator, and the next attach
     * restarts it through startAnimation.
     */
    fun onPause() {
        valueAnimator.pause()
    }

    fun onResume() {
        valueAnimator.resume()
    }

    fun onDestroy() {
        valueAnimator.end()
    }


}
