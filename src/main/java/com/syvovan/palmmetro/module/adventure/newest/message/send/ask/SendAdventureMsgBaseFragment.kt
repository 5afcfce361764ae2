/*
 * Provides the shared picture-and-voice attachment area for send-message pages. It shows up to
 * three pictures in a horizontal list, plus an add placeholder, and holds at most one voice
 * recording. The host fills the area through recoverDraft, addPic and recordAudieFinish, and reads
 * it back through getPics and getVoice. User actions go out through Callback, which handles
 * picking pictures and playing or stopping audio. Each view lookup uses view!!, so these calls
 * need the fragment's view to exist.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send.ask

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.chat.photo.PhotoScanActivity
import com.syvovan.palmmetro.module.adventure.newest.message.MessagePic
import com.syvovan.palmmetro.module.adventure.newest.message.receive.SendAdventureMsgPicAdapter
import com.syvovan.palmmetro.module.adventure.newest.message.send.SendAdventureMsgActivity
import com.syvovan.palmmetro.module.adventure.newest.message.send.bean.AdventureMessageDraft
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureVoice
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener

import java.io.File

abstract class SendAdventureMsgBaseFragment<P: PresenterTemplate> : BaseFragmentTemp<P>(), SendAdventureMsgActivity.GetSendAdventureMessageBeanListener,View.OnClickListener {



    /**
     * Keeps only draft paths whose files still exist and marks each one type 1. For example, two
     * existing files give two pictures plus the placeholder. A draft with no surviving pictures
     * gives an empty list, so no add item is shown.
     */
    override fun recoverDraft(draft: AdventureMessageDraft) {
        val list = ArrayList<MessagePic>()
        draft.pics?.forEach {
            if (File(it).exists()) {
                list.add(MessagePic(1, it))
            }
        }
        if (list.isNotEmpty() && list.size < maxSelectPicSize) {
            list.add(getAddPicMsg())
        }
        setPic(list)
        // Restores the voice through the same path as a new recording, which shows the audio frame
        // and stores the item.
        if (draft.voice != null) {
            recordAudieFinish(draft.voice!!)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Hides the audio frame, stops any playback and drops the voice, so getVoice and
            // judgeHasPicsOrVoice no longer report it.
            R.id.ivDeleteAudio -> {
                view!!.findViewById<FrameLayout>(R.id.flAudio).visibility = View.INVISIBLE
                callback?.stopPlayVoice()
                voiceItem = null
            }
            R.id.flAudio -> {
                // Does nothing when no voice is held. When playAudio returns true, the delete
                // branch runs and the voice is removed.
                if (callback?.playAudio(voiceItem
                                ?: return,view!!.findViewById<TextView>(R.id.tvAudio)) == true) {
                    view!!.findViewById<ImageView>(R.id.ivDeleteAudio).performClick()
                }
            }
        }
    }

    /**
     * Set by the host. While it is null, add, play and stop requests are silently skipped.
     */
    var callback: Callback?=null
    private var voiceItem: SendMessageToAdventureVoice? = null
    private  val maxSelectPicSize = 3
    private val adapter: SendAdventureMsgPicAdapter by lazy { SendAdventureMsgPicAdapter(currentActivity, true) }

    override fun getVoice(): SendMessageToAdventureVoice? {
        return voiceItem
    }

    override fun recordAudieFinish(sendMessageToAdventureVoice: SendMessageToAdventureVoice) {
        view!!.findViewById<FrameLayout>(R.id.flAudio).visibility = View.VISIBLE
        // Shows the length as vsec followed by a double-quote mark, so 12 shows as 12".
        view!!.findViewById<TextView>(R.id.tvAudio).text = "${sendMessageToAdventureVoice.vsec}\""
        voiceItem = sendMessageToAdventureVoice
    }

    override fun getMaxChoosePicSize(): Int {
        // Gives the number of free picture slots. For example, with two pictures chosen it returns
        // 3 - 2 = 1, and that value goes to Callback.addPic as the pick limit.
        return  maxSelectPicSize - adapter.getChoosePicData().size
    }

    override fun getPics(): List<String> {
        val list = ArrayList<String>()
        adapter.getChoosePicData().forEach { list.add(it.pic) }
        return list
    }

    fun judgeHasPicsOrVoice():Boolean{
        return getPics().isNotEmpty()||voiceItem!=null
    }

    override fun setPic(pics: List<MessagePic>) {
        adapter.resetData(pics)
    }

    /**
     * Appends the new pictures after those already chosen. The placeholder is added unless the
     * total is exactly three, so 1 + 2 pictures leaves no add item.
     */
    override fun addPic(pics: List<MessagePic>) {
        val selectData = adapter.getChoosePicData()
        selectData.addAll(pics)
        if (selectData.size != maxSelectPicSize) {
            selectData.add(getAddPicMsg())
        }
        adapter.resetData(selectData)
    }

    override fun setupViews() {
        view!!.findViewById<IvyRecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(currentActivity, LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<IvyRecyclerView>(R.id.rv).addItemDecoration(LineDivide(AppInfoUtils.dp2px(activity!!, 4f), 0, false, false))
        view!!.findViewById<IvyRecyclerView>(R.id.rv).adapter = adapter
        view!!.findViewById<IvyRecyclerView>(R.id.rv).addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(madapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // A type 0 item is the placeholder, so tapping it asks the host for more pictures
                // up to the free slots. Any other item opens the preview at that position.
                if ((adapter.data[position] as MessagePic).type == 0) {
                    callback?.addPic(getMaxChoosePicSize())
                } else {
                    scanPic(position)
                }
            }
        })
        view!!.findViewById<IvyRecyclerView>(R.id.rv).addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun SimpleOnItemChildClick(p0: BaseQuickAdapter<*>?, p1: View?, position: Int) {
                // After a removal, a placeholder is added back if none is left. If the placeholder
                // is then the only item, the list is emptied, so removing the last picture from
                // [picture, add] leaves nothing.
                adapter.remove(position)
                if (!adapter.hasAddPic()) {
                    adapter.addData(getAddPicMsg())
                }
                if (adapter.data.size == 1 && (adapter.data[0] as MessagePic).type == 0) {
                    adapter.resetData(ArrayList())
                }
            }
        })
        view!!.findViewById<ImageView>(R.id.ivDeleteAudio).setOnClickListener(this)
        view!!.findViewById<FrameLayout>(R.id.flAudio).setOnClickListener(this)
    }

    // Type 0 marks the "add picture" placeholder item
    private fun getAddPicMsg(): MessagePic {
        return MessagePic(0, "")
    }

    private fun scanPic(position: Int) {
        val list = ArrayList<String>()
        adapter.getChoosePicData().forEach { list.add(it.pic) }
        if (list.size > 0) {
            // Preview opens only when at least one picture is chosen, starting at the tapped
            // position.
            PhotoScanActivity.startActivity(currentActivity, list, position)
        }
    }

    /**
     * Implemented by the host. A true result from playAudio makes the fragment discard the voice.
     */
    interface Callback{
        fun playAudio(voiceItem: SendMessageToAdventureVoice, view: View):Boolean

        fun addPic(maxPicSize:Int)

        fun stopPlayVoice()
    }
}
