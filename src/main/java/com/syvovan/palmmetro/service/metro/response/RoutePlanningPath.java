/*
 * Describes one segment of a planned route: the line it came from, a walk flag, a destination
 * name, the stations passed, a time in minutes, crowd data and an optional navigation point. It
 * also defines integer type codes. Zero and positive values cover lines and transfers, and
 * negative values cover operation prompts and added start or end points. The object is a
 * Parcelable: writeToParcel and the protected Parcel constructor, which CREATOR calls, must list
 * the seven fields in exactly the same order. Otherwise each read after a mismatch picks up the
 * wrong bytes.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovan.commonmodel.model.MetroLine;
import com.syvovan.commonmodel.model.MetroStat;

import java.util.List;

/**
 * 具体的路线规划实体类
 */
public class RoutePlanningPath implements Parcelable {

    /**
     * 线路
     */
    public static final int TYPE_LINE = 0;
    /**
     * 换乘
     */
    public static final int TYPE_TRANSFER = 1;
    /**
     * 网页操作提示
     */
    public static final int TYPE_OPERATION = -3;
    /**
     * 添加起点
     */
    public static final int TYPE_NAVIGATION_START = -1;
    /**
     * 添加终点
     */
    public static final int TYPE_NAVIGATION_END = -2;

    public RoutePlanningPathNavigation getNavigation() {
        return navigation;
    }

    public void setNavigation(RoutePlanningPathNavigation navigation) {
        this.navigation = navigation;
    }

    public int getIswalk() {
        return iswalk;
    }

    public void setIswalk(int iswalk) {
        this.iswalk = iswalk;
    }

    public String getDestname() {
        return destname;
    }

    public void setDestname(String destname) {
        this.destname = destname;
    }

    public MetroLine getLine() {
        return line;
    }

    public void setLine(MetroLine line) {
        this.line = line;
    }

    public List<MetroStat> getStats() {
        return stats;
    }

    public void setStats(List<MetroStat> stats) {
        this.stats = stats;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public MetroCrowd getCrowd() {
        return crowd;
    }

    public void setCrowd(MetroCrowd crowd) {
        this.crowd = crowd;
    }

    /**
     * 标识是从哪条线换乘过来的
     */
    private MetroLine line;

    /**
     * 判断是否为步行
     * 0为不是步行,非0为步行
     */

    private int iswalk;
    /**
     * 换乘或者步行前目的地点信息
     */
    private String destname;
    /**
     * 当前目的地的经纬度
     */
    private RoutePlanningPathNavigation navigation;

    /**
     * 某条线中换乘或者步行前,所经过的车站时:Stats里面的元素变成了站点stat类
     * 也就是说:不论哪一个时间段内,起始站都是前一条线路的终点站,而这个终点站就是下一条线路的起始站
     * 最终站点就是,起点站---->终点站
     */
    private List<MetroStat> stats;
    /**
     * 时间(分钟)
     */
    private int time;

    /**
     * 动态拥挤度预测信息
     */
    private MetroCrowd crowd;

    /**
     * The no-argument constructor leaves every reference null and both ints at 0, so iswalk starts
     * as not walking.
     */
    public RoutePlanningPath() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is line, iswalk, destname, stats, navigation, crowd, time. It differs from
        // the order the fields are declared in, and only the Parcel constructor's order matters.
        dest.writeParcelable(this.line, flags);
        dest.writeInt(this.iswalk);
        dest.writeString(this.destname);
        // Each station is written through its own Parcelable form with a length prefix. A null
        // list is recorded as null, not as an empty list.
        dest.writeTypedList(this.stats);
        dest.writeParcelable(this.navigation, flags);
        dest.writeParcelable(this.crowd, flags);
        dest.writeInt(this.time);
    }

    /**
     * Reads back in the exact order writeToParcel wrote, ending with time. Inserting a field in
     * one method alone shifts every later read.
     */
    protected RoutePlanningPath(Parcel in) {
        this.line = in.readParcelable(MetroLine.class.getClassLoader());
        this.iswalk = in.readInt();
        this.destname = in.readString();
        // Rebuilds the list using MetroStat.CREATOR, so the items come back as MetroStat objects
        // in a new ArrayList, or null if null was written.
        this.stats = in.createTypedArrayList(MetroStat.CREATOR);
        this.navigation = in.readParcelable(RoutePlanningPathNavigation.class.getClassLoader());
        // MetroCrowd is read with its own class loader, matching the writeParcelable call for
        // crowd.
        this.crowd = in.readParcelable(MetroCrowd.class.getClassLoader());
        this.time = in.readInt();
    }

    public static final Creator<RoutePlanningPath> CREATOR = new Creator<RoutePlanningPath>() {
        @Override
        public RoutePlanningPath createFromParcel(Parcel source) {
            return new RoutePlanningPath(source);
        }

        @Override
        public RoutePlanningPath[] newArray(int size) {
            return new RoutePlanningPath[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
