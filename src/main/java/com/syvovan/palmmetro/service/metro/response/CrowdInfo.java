/*
 * Gathers crowd data for one station: a StatInfo with a name, an id and two time strings, two
 * integer lists, and a Crowd holding four int readings. The outer writeToParcel hands statinfo and
 * crowd to the nested classes' own writeToParcel through writeParcelable and uses Parcel's generic
 * list writing for the two Integer lists. The read side rebuilds them in the same order: statinfo,
 * linetable, timetable, crowd.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CrowdInfo implements Parcelable {

    /**
     * Parcels the station name, id and two time strings, and etime is written before btime, unlike
     * the field declaration order.
     */
    public static class StatInfo implements Parcelable {
        private String statname;
        private int statid;
        private String etime;
        private String btime;

        public String getStatname() {
            return statname;
        }

        public void setStatname(String statname) {
            this.statname = statname;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getBtime() {
            return btime;
        }

        public void setBtime(String btime) {
            this.btime = btime;
        }

        public int getStatid() {
            return statid;
        }

        public void setStatid(int statid) {
            this.statid = statid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.statname);
            dest.writeInt(this.statid);
            dest.writeString(this.etime);
            dest.writeString(this.btime);
        }

        public StatInfo() {
        }

        /**
         * Matches StatInfo.writeToParcel by reading etime before btime, and changing this order on
         * one side only would swap the two time strings without any error.
         */
        protected StatInfo(Parcel in) {
            this.statname = in.readString();
            this.statid = in.readInt();
            this.etime = in.readString();
            this.btime = in.readString();
        }

        public static final Parcelable.Creator<StatInfo> CREATOR = new Parcelable.Creator<StatInfo>() {
            @Override
            public StatInfo createFromParcel(Parcel source) {
                return new StatInfo(source);
            }

            @Override
            public StatInfo[] newArray(int size) {
                return new StatInfo[size];
            }
        };
    }


    /**
     * Holds four int counts plus an optional nested Crowd of the same type, and both methods
     * handle the ints in the order onstat, left, middle, right before the nested value.
     */
    public static class Crowd implements Parcelable {

        private int onstat;
        private int left;
        private int middle;
        private int right;
        /**
         * This field has the class's own type, so a Crowd can hold a chain of Crowd objects, and
         * parcelling follows the chain through writeParcelable until it reaches a null.
         */
        private Crowd crowd;

        public int getOnstat() {
            return onstat;
        }

        public void setOnstat(int onstat) {
            this.onstat = onstat;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getMiddle() {
            return middle;
        }

        public void setMiddle(int middle) {
            this.middle = middle;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public Crowd getCrowd() {
            return crowd;
        }

        public void setCrowd(Crowd crowd) {
            this.crowd = crowd;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.onstat);
            dest.writeInt(this.left);
            dest.writeInt(this.middle);
            dest.writeInt(this.right);
            // writeParcelable records the class name before the data, so the constructor can
            // rebuild the nested value with readParcelable, and a null nested value is written as
            // a null marker.
            dest.writeParcelable(this.crowd, flags);
        }

        public Crowd() {
        }

        protected Crowd(Parcel in) {
            this.onstat = in.readInt();
            this.left = in.readInt();
            this.middle = in.readInt();
            this.right = in.readInt();
            // readParcelable needs a class loader to resolve the class name that writeParcelable
            // stored, so Crowd's own loader is passed because the nested value is a Crowd.
            this.crowd = in.readParcelable(Crowd.class.getClassLoader());
        }

        public static final Parcelable.Creator<Crowd> CREATOR = new Parcelable.Creator<Crowd>() {
            @Override
            public Crowd createFromParcel(Parcel source) {
                return new Crowd(source);
            }

            @Override
            public Crowd[] newArray(int size) {
                return new Crowd[size];
            }
        };
    }

    private StatInfo statinfo;
    private List<Integer> linetable;
    private List<Integer> timetable;
    private Crowd crowd;

    public StatInfo getStatinfo() {
        return statinfo;
    }

    public void setStatinfo(StatInfo statinfo) {
        this.statinfo = statinfo;
    }

    public List<Integer> getLinetable() {
        return linetable;
    }

    public void setLinetable(List<Integer> linetable) {
        this.linetable = linetable;
    }

    public List<Integer> getTimetable() {
        return timetable;
    }

    public void setTimetable(List<Integer> timetable) {
        this.timetable = timetable;
    }

    public Crowd getCrowd() {
        return crowd;
    }

    public void setCrowd(Crowd crowd) {
        this.crowd = crowd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // statinfo and crowd go through writeParcelable so their class names are stored with them,
        // which lets the constructor rebuild both, including the null case.
        dest.writeParcelable(this.statinfo, flags);
        // writeList writes each Integer as a tagged generic value, and the constructor decodes
        // them with readList and Integer's class loader.
        dest.writeList(this.linetable);
        dest.writeList(this.timetable);
        dest.writeParcelable(this.crowd, flags);
    }

    public CrowdInfo() {
    }

    protected CrowdInfo(Parcel in) {
        this.statinfo = in.readParcelable(StatInfo.class.getClassLoader());

        // readList adds into a list that already exists, so a fresh ArrayList is assigned first,
        // which leaves the field a non-null ArrayList after reading.
        this.linetable = new ArrayList<>();
        in.readList(this.linetable, Integer.class.getClassLoader());

        // timetable gets its own new list for the same reason, and it is read second because
        // writeToParcel writes it after linetable.
        this.timetable = new ArrayList<>();
        in.readList(this.timetable, Integer.class.getClassLoader());

        // crowd is read last because writeToParcel writes it last, and moving this read would
        // misalign the list reads before it.
        this.crowd = in.readParcelable(Crowd.class.getClassLoader());
    }

    public static final Creator<CrowdInfo> CREATOR = new Creator<CrowdInfo>() {
        @Override
        public CrowdInfo createFromParcel(Parcel source) {
            return new CrowdInfo(source);
        }

        @Override
        public CrowdInfo[] newArray(int size) {
            return new CrowdInfo[size];
        }
    };
}
