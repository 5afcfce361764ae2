/*
 * Describes one candidate route: the ints ptype, statnum, transfernum and usetime, a lastwarn
 * object, firsttrain info, path segments, map points and a list of FirstMetroExit entries. As a
 * Parcelable, it writes the four ints first, then two nested parcelables, then three typed lists,
 * and the Parcel constructor reads them back in that same order. RoutePlanning holds a list of
 * these and rebuilds it through CREATOR.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovan.palmmetro.service.metro.request.FirstMetroExit;

import java.util.List;

public class RoutePlanningInfo implements Parcelable {

    /**
     * These are two named route type codes. Nothing in this class checks ptype against them, so
     * any int passes through setPtype and the parcel unchanged.
     */
    public static final int ROUTE_TYPE_MIN_DISTANCE = 0;
    public static final int ROUTE_TYPE_MIN_TRANSFER = 1;


    private int ptype;

    private int statnum;

    private int transfernum;

    private int usetime;

    private RoutePlanningOverTimeWarn lastwarn;

    private FirstStationInfo firsttrain;

    private List<RoutePlanningPath> paths;

    private List<MapPoint> maplist;

    private List<FirstMetroExit> firstexit;


    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public int getStatnum() {
        return statnum;
    }

    public void setStatnum(int statnum) {
        this.statnum = statnum;
    }

    public int getTransfernum() {
        return transfernum;
    }

    public void setTransfernum(int transfernum) {
        this.transfernum = transfernum;
    }

    public int getUsetime() {
        return usetime;
    }

    public void setUsetime(int usetime) {
        this.usetime = usetime;
    }

    public List<RoutePlanningPath> getPaths() {
        return paths;
    }

    public void setPaths(List<RoutePlanningPath> paths) {
        this.paths = paths;
    }

    public RoutePlanningOverTimeWarn getLastwarn() {
        return lastwarn;
    }

    public void setLastwarn(RoutePlanningOverTimeWarn lastwarn) {
        this.lastwarn = lastwarn;
    }

    public FirstStationInfo getFirsttrain() {
        return firsttrain;
    }

    public void setFirsttrain(FirstStationInfo firsttrain) {
        this.firsttrain = firsttrain;
    }

    public List<MapPoint> getMaplist() {
        return maplist;
    }

    public void setMaplist(List<MapPoint> maplist) {
        this.maplist = maplist;
    }

    public List<FirstMetroExit> getFirstexit() {
        return firstexit;
    }

    public void setFirstexit(List<FirstMetroExit> firstexit) {
        this.firstexit = firstexit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four ints must keep this order on both sides. Since all are ints, a reordering would
        // not fail but would silently swap values.
        dest.writeInt(this.ptype);
        dest.writeInt(this.statnum);
        dest.writeInt(this.transfernum);
        dest.writeInt(this.usetime);
        // lastwarn and firsttrain are written with their class names and may be null, in which
        // case readParcelable returns null for them.
        dest.writeParcelable(this.lastwarn, flags);
        dest.writeParcelable(this.firsttrain, flags);
        // Each typed list is rebuilt with its element type's CREATOR, so every element class here
        // must supply a matching CREATOR. A null list comes back as null.
        dest.writeTypedList(this.paths);
        dest.writeTypedList(this.maplist);
        dest.writeTypedList(this.firstexit);
    }

    public RoutePlanningInfo() {
    }

    protected RoutePlanningInfo(Parcel in) {
        this.ptype = in.readInt();
        this.statnum = in.readInt();
        this.transfernum = in.readInt();
        this.usetime = in.readInt();
        this.lastwarn = in.readParcelable(RoutePlanningOverTimeWarn.class.getClassLoader());
        this.firsttrain = in.readParcelable(FirstStationInfo.class.getClassLoader());
        this.paths = in.createTypedArrayList(RoutePlanningPath.CREATOR);
        this.maplist = in.createTypedArrayList(MapPoint.CREATOR);
        // FirstMetroExit comes from the request package but is restored the same way, through its
        // own CREATOR.
        this.firstexit = in.createTypedArrayList(FirstMetroExit.CREATOR);
    }

    public static final Parcelable.Creator<RoutePlanningInfo> CREATOR = new Parcelable.Creator<RoutePlanningInfo>() {
        @Override
        public RoutePlanningInfo createFromParcel(Parcel source) {
            return new RoutePlanningInfo(source);
        }

        @Override
        public RoutePlanningInfo[] newArray(int size) {
            return new RoutePlanningInfo[size];
        }
    };
}
