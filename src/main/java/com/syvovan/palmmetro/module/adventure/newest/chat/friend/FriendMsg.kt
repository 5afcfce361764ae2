/*
 * Holds one row of the chat list: which friend it is, the preview text, the unread count and the
 * time of the last message, kept both as display text and as a long. It is Parcelable so a row can
 * be put in an Intent or Bundle and rebuilt later.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.friend

import android.os.Parcel
import android.os.Parcelable

/**
 * @description 在消息列表显示的数据对象  每一个item都是表明是与哪个好友对话，以及对话的内容
 */
data class FriendMsg(
    /**
     * 该项表示的好友id
     */
    val userId: Int,
    /**
     * 该项显示的文本内容
     */
    val text: String,
    /**
     * 未读消息数量
     */
    val unReadMsgNum: Int,
    /**
     * 最后一条消息的时间
     */
    val lastTime: String,
    /**
     * 最后一条消息的时间long
     */
    val lastTimeLong: Long
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them (int, string, int, string,
     * long), so any field added or moved must change both places the same way.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            this.writeInt(userId)
            this.writeString(text)
            this.writeInt(unReadMsgNum)
            this.writeString(lastTime)
            this.writeLong(lastTimeLong)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FriendMsg> = object : Parcelable.Creator<FriendMsg> {
            override fun createFromParcel(source: Parcel): FriendMsg = FriendMsg(source)
            override fun newArray(size: Int): Array<FriendMsg?> = arrayOfNulls(size)
        }
    }
}
