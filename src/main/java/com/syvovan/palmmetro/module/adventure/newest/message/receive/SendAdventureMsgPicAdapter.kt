/*
 * Binds a list of message pictures. Items of type 1 show the chosen picture with 2dp rounded
 * corners, and any other type shows the add-picture tile. The two helpers report the chosen
 * pictures and whether an add tile is present.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.receive

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.message.MessagePic
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.AppInfoUtils

class SendAdventureMsgPicAdapter(context: Context,val isAdd:Boolean= true) : SuperAdapter<MessagePic>(context) {

    init {
        addItemType(R.layout.adapter_send_adventure_msg_pic)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: MessagePic) {
        if (bean.type == 1) {
            ImageUtils.getInstance().with(mContext).displayRound(bean.pic, AppInfoUtils.dp2px(mContext,2f)).into(helper.getView<ImageView>(R.id.iv))
            // The delete badge only shows while the adapter is in adding mode.
            if (isAdd) {
                helper.setVisible(R.id.ivDelete, true)
            } else {
                helper.setVisible(R.id.ivDelete, false)
            }
        } else {
            // Placeholder tile never has a delete badge.
            helper.setImageResource(R.id.iv,R.drawable.pic_adventure_send_msg_add_pic)
            helper.setVisible(R.id.ivDelete,false)
        }
        // Registered on every item, including ones with a hidden badge; clicks arrive through the
        // adapter's item-child click listener.
        helper.addOnClickListener(R.id.ivDelete)
    }

    /**
     * 获取选择的图片列表
     * **/
    fun getChoosePicData():MutableList<MessagePic>{
        // Returns a new list, so changing it leaves the adapter's data as it was.
        val list = ArrayList<MessagePic>()
        list.addAll(data.filter { it.type == 1 })
        return list
    }

    /**
     * 当前是否有显示添加按钮
     * ***/
    fun hasAddPic():Boolean{
        // Checks for type 0 exactly, while convert shows the add tile for any type other than 1.
        return data.filter { it.type==0}.isNotEmpty()
    }

}
