/*
 * Carries a single message id between Android components by implementing Parcelable.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;

public class RandomGetMessageResult implements Parcelable {

    private int mid;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public RandomGetMessageResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only mid is written here. The Parcel constructor reads it back with readInt, so both
        // sides must keep the same fields in the same order.
        dest.writeInt(this.mid);
    }

    protected RandomGetMessageResult(Parcel in) {
        this.mid = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Parcelable.Creator<RandomGetMessageResult> CREATOR = new Parcelable.Creator<RandomGetMessageResult>() {
        @Override
        public RandomGetMessageResult createFromParcel(Parcel source) {
            return new RandomGetMessageResult(source);
        }

        @Override
        public RandomGetMessageResult[] newArray(int size) {
            return new RandomGetMessageResult[size];
        }
    };
}
