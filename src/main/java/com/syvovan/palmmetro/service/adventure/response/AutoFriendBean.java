/*
 * Holds one account entry: a user, a token, a city name, a list of tags, a status code and an
 * unread count, and carries it as a Parcelable. status takes the STATUS_ constants. Because an int
 * field starts at 0, a new instance reports STATUS_OFFLINE until setStatus is called. The class
 * only stores values; nothing here moves status from one state to another.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AutoFriendBean implements Parcelable {
    public static final int STATUS_OFFLINE = 0;    // 离线
    public static final int STATUS_LOGINING = 1;   // 登录中
    public static final int STATUS_LOGIN_SUCCESS = 2;   // 登录成功


    /**
     * 用户信息
     */
    private AdventureUser uinfo;

    /**
     * 用户token
     */
    private String utoken;

    /**
     * 城市名称
     */
    private String cityname;

    /**
     * 标签
     */
    private List<String> stats;

    /**
     * Meant to hold STATUS_OFFLINE, STATUS_LOGINING or STATUS_LOGIN_SUCCESS, though the setter
     * accepts any int.
     */
    private int status; // 状态

    private int unReadMessageCount;

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public List<String> getStats() {
        return stats;
    }

    public void setStats(List<String> stats) {
        this.stats = stats;
    }

    public AdventureUser getUinfo() {
        return uinfo;
    }

    public void setUinfo(AdventureUser uinfo) {
        this.uinfo = uinfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public void setUnReadMessageCount(int unReadMessageCount) {
        this.unReadMessageCount = unReadMessageCount;
    }

    public AutoFriendBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order uinfo, utoken, cityname, stats, status, unread count; the Parcel
        // constructor reads in this same order.
        dest.writeParcelable(this.uinfo, flags);
        dest.writeString(this.utoken);
        dest.writeString(this.cityname);
        dest.writeStringList(this.stats);
        dest.writeInt(this.status);
        dest.writeInt(this.unReadMessageCount);
    }

    protected AutoFriendBean(Parcel in) {
        this.uinfo = in.readParcelable(AdventureUser.class.getClassLoader());
        this.utoken = in.readString();
        this.cityname = in.readString();
        // Pairs with writeStringList above, so stats comes back as a new ArrayList, or null if
        // null was written.
        this.stats = in.createStringArrayList();
        this.status = in.readInt();
        this.unReadMessageCount = in.readInt();
    }

    public static final Parcelable.Creator<AutoFriendBean> CREATOR = new Parcelable.Creator<AutoFriendBean>() {
        @Override
        public AutoFriendBean createFromParcel(Parcel source) {
            return new AutoFriendBean(source);
        }

        @Override
        public AutoFriendBean[] newArray(int size) {
            return new AutoFriendBean[size];
        }
    };
}
