/*
 * Wraps a list of Habit entries with two int fields and makes the whole set Parcelable. The list
 * is written and rebuilt through Habit's own parcel methods, so its element format follows
 * Habit.writeToParcel.
 */
package com.syvovan.palmmetro.service.habit.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyHabitList implements Parcelable {
    private static final int IS_TODAY = 1;

    public boolean isToday() {
        // True only when istoday is 1, and the 0 left by the no-arg constructor reads as false.
        return istoday == IS_TODAY;
    }

    public MyHabitList() {
    }

    private List<Habit> hlist;

    private int istoday;
    private int nowweek;

    public List<Habit> getHlist() {
        return hlist;
    }

    public void setHlist(List<Habit> hlist) {
        this.hlist = hlist;
    }

    public int getIstoday() {
        return istoday;
    }

    public void setIstoday(int istoday) {
        this.istoday = istoday;
    }

    public int getNowweek() {
        return nowweek;
    }

    public void setNowweek(int nowweek) {
        this.nowweek = nowweek;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.hlist);
        dest.writeInt(this.istoday);
        dest.writeInt(this.nowweek);
    }

    protected MyHabitList(Parcel in) {
        // Rebuilds each element with Habit.CREATOR, then reads the two ints in the order
        // writeToParcel wrote them after the list.
        this.hlist = in.createTypedArrayList(Habit.CREATOR);
        this.istoday = in.readInt();
        this.nowweek = in.readInt();
    }

    public static final Parcelable.Creator<MyHabitList> CREATOR = new Parcelable.Creator<MyHabitList>() {
        @Override
        public MyHabitList createFromParcel(Parcel source) {
            return new MyHabitList(source);
        }

        @Override
        public MyHabitList[] newArray(int size) {
            return new MyHabitList[size];
        }
    };
}
