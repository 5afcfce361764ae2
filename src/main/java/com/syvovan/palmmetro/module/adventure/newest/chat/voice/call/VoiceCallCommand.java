/*
 * Parcelable message describing one voice call event: an action code, the sending and receiving
 * users and the channel the call uses. The ACTION_CALL_ constants, 0 to 5, name the events from an
 * incoming call through pick-up, refusal, leaving, busy and timeout. The object is written as an
 * int followed by three nested Parcelables, and the Parcel constructor must read them back in
 * exactly that order.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.voice.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovan.commonmodel.model.User;

public class VoiceCallCommand implements Parcelable {
    /**
     * 呼叫接入
     */
    public static final int ACTION_CALL_COMING = 0;
    /**
     * 呼叫离去
     */
    public static final int ACTION_CALL_LEAVE = 1;
    /**
     * 呼叫拒绝
     */
    public static final int ACTION_CALL_REFUSE = 2;
    /**
     * 呼叫接听
     */
    public static final int ACTION_CALL_PICK_UP = 3;
    /**
     * 呼叫结束 当前正在聊天
     */
    public static final int ACTION_CALL_BUSY = 4;
    /**
     * 呼叫超时 没有接听或拒绝 被动取消
     */
    public static final int ACTION_CALL_CANCEL_BY_OVER_TIME = 5;

    /**
     * Meant to hold one of the ACTION_CALL_ constants; neither the constructor nor the setter
     * checks the value, so any int is kept.
     */
    private int action;

    private User sendUser;
    private User receiverUser;
    private VoiceCallChannel channel;

    public VoiceCallCommand(int action, User sendUser, User receiverUser, VoiceCallChannel channel) {
        this.action = action;
        this.sendUser = sendUser;
        this.receiverUser = receiverUser;
        this.channel = channel;
    }

    public VoiceCallCommand() {
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public User getSendUser() {
        return sendUser;
    }

    public void setSendUser(User sendUser) {
        this.sendUser = sendUser;
    }

    public User getReceiverUser() {
        return receiverUser;
    }

    public void setReceiverUser(User receiverUser) {
        this.receiverUser = receiverUser;
    }

    public VoiceCallChannel getChannel() {
        return channel;
    }

    public void setChannel(VoiceCallChannel channel) {
        this.channel = channel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.action);
        // writeParcelable stores each object's class name with its data and writes a null marker
        // for null, so any of the three objects may be null.
        dest.writeParcelable(this.sendUser, flags);
        dest.writeParcelable(this.receiverUser, flags);
        dest.writeParcelable(this.channel, flags);
    }

    protected VoiceCallCommand(Parcel in) {
        this.action = in.readInt();
        // Each class loader passed lets the Parcel find the class name stored by writeParcelable;
        // reading in a different order from writeToParcel would misread the data.
        this.sendUser = in.readParcelable(User.class.getClassLoader());
        this.receiverUser = in.readParcelable(User.class.getClassLoader());
        this.channel = in.readParcelable(VoiceCallChannel.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild commands from a Parcel, for example
     * when one is read out of an Intent extra.
     */
    public static final Creator<VoiceCallCommand> CREATOR = new Creator<VoiceCallCommand>() {
        @Override
        public VoiceCallCommand createFromParcel(Parcel source) {
            return new VoiceCallCommand(source);
        }

        @Override
        public VoiceCallCommand[] newArray(int size) {
            return new VoiceCallCommand[size];
        }
    };
}
