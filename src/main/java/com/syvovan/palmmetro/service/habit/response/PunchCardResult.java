/*
 * Carries the outcome of a punch-card call: a name, a status code, three counters and a tip
 * string, parcelled so it can be passed between components. judgePunchCardSuccess is the only
 * derived value, and every other field is stored and returned unchanged. The field order in
 * writeToParcel and the Parcel constructor must stay in step.
 */
package com.syvovan.palmmetro.service.habit.response;

import android.os.Parcel;
import android.os.Parcelable;

//    mname	String	习惯名称
//    status	int	打卡状态（1：成功）
//    allnum	int	打卡次数
//    runnum	int	连打次数
//    jnum	int	距离下次挑战有几次
//    tipword	String	打卡次数赠言
public class PunchCardResult implements Parcelable {
    private static final int STATUS_SUCCESS = 1;

    public boolean judgePunchCardSuccess() {
        // Compares against 1 alone, so a default-constructed result, whose status is 0, reports
        // failure.
        return status == STATUS_SUCCESS;
    }

    public PunchCardResult() {
    }

    private String mname;
    private int status;
    private int allnum;
    private int runnum;
    private int jnum;
    private String tipword;

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAllnum() {
        return allnum;
    }

    public void setAllnum(int allnum) {
        this.allnum = allnum;
    }

    public int getRunnum() {
        return runnum;
    }

    public void setRunnum(int runnum) {
        this.runnum = runnum;
    }

    public String getTipword() {
        return tipword;
    }

    public void setTipword(String tipword) {
        this.tipword = tipword;
    }

    public int getJnum() {
        return jnum;
    }

    public void setJnum(int jnum) {
        this.jnum = jnum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a string, then four ints, then a string, and the Parcel constructor reads back
        // this same sequence.
        dest.writeString(this.mname);
        dest.writeInt(this.status);
        dest.writeInt(this.allnum);
        dest.writeInt(this.runnum);
        dest.writeInt(this.jnum);
        dest.writeString(this.tipword);
    }

    /**
     * Mirrors writeToParcel field by field, and jnum is read between runnum and tipword here even
     * though its accessors come after tipword's in the class.
     */
    protected PunchCardResult(Parcel in) {
        this.mname = in.readString();
        this.status = in.readInt();
        this.allnum = in.readInt();
        this.runnum = in.readInt();
        this.jnum = in.readInt();
        this.tipword = in.readString();
    }

    public static final Parcelable.Creator<PunchCardResult> CREATOR = new Parcelable.Creator<PunchCardResult>() {
        @Override
        public PunchCardResult createFromParcel(Parcel source) {
            return new PunchCardResult(source);
        }

        @Override
        public PunchCardResult[] newArray(int size) {
            return new PunchCardResult[size];
        }
    };
}
