/*
 * Extends MetroStat with a nested MetroStat, a list of train time entries, exit details, a wcinfo
 * string list and an equipment bean, and parcels all of it after the superclass's own fields.
 * writeToParcel calls super first and the Parcel constructor calls super(in) first, so the
 * inherited data always leads the stream. The added fields follow in one fixed order.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovan.commonmodel.model.MetroStat;

import java.util.List;

public class MetroStatInfo extends MetroStat {

    public void setExits(List<MetroExitsBean> exits) {
        this.exits = exits;
    }


    private MetroStat stat;
    private List<MetroTraintimeBean> traintime;
    private List<MetroExitsBean> exits;
    private List<String> wcinfo;
    private MetroEquinfoBean equinfo;

    public MetroStatInfo() {
    }

    public MetroStat getStat() {
        return stat;
    }

    public void setStat(MetroStat stat) {
        this.stat = stat;
    }

    public List<MetroTraintimeBean> getTraintime() {
        return traintime;
    }

    public void setTraintime(List<MetroTraintimeBean> traintime) {
        this.traintime = traintime;
    }

    public List<MetroExitsBean> getExits() {
        return exits;
    }

    public List<String> getWcinfo() {
        return wcinfo;
    }

    public void setWcinfo(List<String> wcinfo) {
        this.wcinfo = wcinfo;
    }

    public MetroEquinfoBean getEquinfo() {
        return equinfo;
    }

    public void setEquinfo(MetroEquinfoBean equinfo) {
        this.equinfo = equinfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must run before the added fields. The Parcel constructor calls super(in) first, so
        // moving this call would shift every later read.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.stat, flags);
        // writeTypedList stores a null list as a marker and createTypedArrayList turns it back
        // into null, so traintime and exits may be null after unparceling.
        dest.writeTypedList(this.traintime);
        dest.writeTypedList(this.exits);
        dest.writeStringList(this.wcinfo);
        dest.writeParcelable(this.equinfo, flags);
    }

    protected MetroStatInfo(Parcel in) {
        super(in);
        // writeParcelable stores the nested object's class name, so a class loader able to resolve
        // that class is needed when reading it back.
        this.stat = in.readParcelable(MetroStat.class.getClassLoader());
        this.traintime = in.createTypedArrayList(MetroTraintimeBean.CREATOR);
        this.exits = in.createTypedArrayList(MetroExitsBean.CREATOR);
        this.wcinfo = in.createStringArrayList();
        this.equinfo = in.readParcelable(MetroEquinfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MetroStatInfo> CREATOR = new Parcelable.Creator<MetroStatInfo>() {
        @Override
        public MetroStatInfo createFromParcel(Parcel source) {
            return new MetroStatInfo(source);
        }

        @Override
        public MetroStatInfo[] newArray(int size) {
            return new MetroStatInfo[size];
        }
    };
}
