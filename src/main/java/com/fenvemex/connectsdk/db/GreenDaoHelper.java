/*
 * Lazily creates a single shared helper that opens the "sdk-db" database through
 * MySQLiteOpenHelper and a greenDAO session, then wraps the per-table DAOs behind query and write
 * methods. It covers upload logs, cities, lines, stations, transfer lines, exit info, metro times
 * and data-traffic records. Most reads build a where-clause with QueryBuilder and return either
 * the matching list or a new empty ArrayList, or the first match or null. The transfer-line,
 * exit-info and metro-time inserts keep roughly one row per infocode by deleting the first
 * existing match before inserting. Freshness filters compare stored millisecond timestamps with
 * the current time minus Constants.UPDATE_DATA_TIME or Constants.UPLOAD_TIME.
 */
package com.fenvemex.connectsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenvemex.connectsdk.bean.LocationInfo;
import com.fenvemex.connectsdk.component.Constants;
import com.fenvemex.connectsdk.http.Logger;
import com.fenvemex.connectsdk.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GreenDaoHelper {
    /**
     * Set once by getInstance; every caller afterwards shares this object and the DAOs it holds.
     */
    private static GreenDaoHelper greenDaoHelper;
    /**
     * Shared by the three traffic query methods to turn day strings in the "yyyy-MM-dd" pattern
     * into midnight timestamps in the default time zone.
     */
    private SimpleDateFormat format;
    private UploadLogDao mUploadLogDao;
    private MetroCityDao mMetroCityDao;
    private MetroLineDao mMetroLineDao;
    private MetroStatDao mMetroStatDao;
    private DataTrafficDao mDataTrafficDao;
    private TransferLineDao mTransferLineDao;
    private ExitInfoDao mExitInfoDao;
    private MetroTimeDao mMetroTimeDao;
    /**
     * Database file name handed to MySQLiteOpenHelper; changing it opens a different, empty
     * database.
     */
    private static final String DB_NAME = "sdk-db";

    /**
     * Opens a writable database immediately, so any create or upgrade work in the open helper runs
     * on the thread that first calls getInstance.
     */
    private GreenDaoHelper(Context context) {
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        //创建SQL语句帮助类对象
        MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context, DB_NAME, null);

        //获取可写数据库
        SQLiteDatabase db = openHelper.getWritableDatabase();

        // All DAOs below come from this one session, so they work on the same open database.
        DaoMaster daoMaster = new DaoMaster(db);

        DaoSession session = daoMaster.newSession();
        //获取各表的Dao对象
        mUploadLogDao = session.getUploadLogDao();
        mMetroCityDao = session.getMetroCityDao();
        mMetroLineDao = session.getMetroLineDao();
        mMetroStatDao = session.getMetroStatDao();
        mDataTrafficDao = session.getDataTrafficDao();
        mTransferLineDao=session.getTransferLineDao();
        mExitInfoDao=session.getExitInfoDao();
        mMetroTimeDao=session.getMetroTimeDao();
    }

    /**
     * Double-checked locking builds the instance only on the first call; the context passed on
     * later calls is ignored.
     */
    public static GreenDaoHelper getInstance(Context context) {
        if (null == greenDaoHelper) {
            synchronized (GreenDaoHelper.class) {
                if (null == greenDaoHelper) {
                    greenDaoHelper = new GreenDaoHelper(context);
                }
            }
        }
        return greenDaoHelper;
    }

    /**
     * 插入一条使用记录*
     *
     * @param logData
     */
    public void insertUploadLog(String logData) {
        UploadLog uploadLog = new UploadLog();
        uploadLog.setLogData(logData);
        // The modify time is the current moment in milliseconds, which getCacheLog later compares
        // against its cutoff.
        uploadLog.setModifyTime(TimeUtils.date2Millis(new Date()));
        mUploadLogDao.insert(uploadLog);
    }

    /**
     * 获取使用记录*
     */
    public List<UploadLog> getCacheLog() {
        // First deletes every log whose modify time is at or before now minus
        // Constants.UPLOAD_TIME, one row at a time. With now at 10000 and a window of 3000, a row
        // stamped 7000 matches "le" and is removed here, even though the "ge" query below would
        // also accept 7000.
        List<UploadLog> uploadLogList = mUploadLogDao.queryBuilder().where(UploadLogDao.Properties.ModifyTime.le(TimeUtils.date2Millis(new Date()) - Constants.UPLOAD_TIME)).list();
        for (UploadLog uploadLog : uploadLogList) {
            mUploadLogDao.delete(uploadLog);
        }

        // Recomputes the cutoff from a fresh Date, then returns the remaining logs newest first.
        List<UploadLog> uploadLogList1 = mUploadLogDao.queryBuilder().where(UploadLogDao.Properties.ModifyTime.ge(TimeUtils.date2Millis(new Date()) - Constants.UPLOAD_TIME)).orderDesc(UploadLogDao.Properties.ModifyTime).list();
        if (uploadLogList1 != null && uploadLogList1.size() > 0) {
            return uploadLogList1;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 删除此条记录*
     */
    public void deleteCacheLog(UploadLog uploadLog) {
        mUploadLogDao.delete(uploadLog);
    }

    /******************************************* city ******************************************/

    /**
     * 插入城市数据*
     *
     */
    public void insertCity(List<MetroCity> metroCities) {
        // Null or empty input is ignored; otherwise all cities are inserted in one transaction.
        if (metroCities == null || metroCities.isEmpty()) {
            return;
        }
        mMetroCityDao.insertInTx(metroCities);
    }

    /**
     * 清空城市表*
     */
    public void deleteCityData() {
        // Removes every city row; callers reloading cities would call this before insertCity to
        // avoid duplicates.
        mMetroCityDao.deleteAll();
    }

    /******************************************* line ******************************************/

    /**
     * 插入线路数据*
     *
     */
    public void insertLine(MetroLine metroLine) {
        if (metroLine == null) {
            return;
        }
        // A single line still goes through insertInTx, so it is wrapped in its own transaction.
        mMetroLineDao.insertInTx(metroLine);

    }

    /**
     * 删除线路数据*
     *
     */
    public void deleteLine(int citycode) {
        // Collects every line with this citycode and deletes them in one transaction; with no
        // match nothing is touched.
        List<MetroLine> metroLines = mMetroLineDao.queryBuilder().where(MetroLineDao.Properties.Citycode.eq(citycode)).list();
        if (metroLines != null && !metroLines.isEmpty()) {
            mMetroLineDao.deleteInTx(metroLines);
        } else {
            return;
        }
    }

    /**
     * 获取符合此条件的线路 ( 线路更新时间 服务器时间 )
     *
     * @param citycode
     * @return
     */
    public List<MetroLine> getLineInfoByCityCode(int citycode) {
        // Logs the freshness cutoff and the city code before querying.
        Logger.e(System.currentTimeMillis() - Constants.UPDATE_DATA_TIME);
        Logger.e(citycode);
        // Both conditions are ANDed, so only lines of the city updated within the last
        // UPDATE_DATA_TIME milliseconds come back. Older rows make the result empty, which callers
        // can treat as stale data.
        List<MetroLine> list = mMetroLineDao.queryBuilder().where(MetroLineDao.Properties.Citycode.eq(citycode), MetroLineDao.Properties.Lasttime.ge(System.currentTimeMillis() - Constants.UPDATE_DATA_TIME)).build().list();
        if (list != null && list.size() > 0) {
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 获取此城市下的线路*
     * @param citycode
     * @return
     */
    public List<MetroLine> getLineByCityCode(int citycode) {
        // Same city filter as getLineInfoByCityCode, but with no age limit.
        List<MetroLine> list = mMetroLineDao.queryBuilder().where(MetroLineDao.Properties.Citycode.eq(citycode)).build().list();
        if (list != null && list.size() > 0) {
            return list;
        } else {
            return new ArrayList<>();
        }
    }


    /*************************************station***************************************/

    /**
     * 插入站点数据*
     *
     */
    public void insertStation(List<MetroStat> metroStats) {
        // Only null is rejected; an empty list is passed straight to insertInTx.
        if (metroStats == null) {
            return;
        }
        mMetroStatDao.insertInTx(metroStats);
    }

    /**
     * 删除站点数据*
     */
    public void deleteStation(int citycode) {
        // Deletes all stations of the city in one transaction, even when the query finds none.
        List<MetroStat> list = mMetroStatDao.queryBuilder().where(MetroStatDao.Properties.Citycode.eq(citycode)).list();
        mMetroStatDao.deleteInTx(list);
    }

    /**
     * 获取当前城市*
     *
     * @return
     */
    public MetroCity getCurrenCity() {
        // Returns the first city whose Iscity flag is true. The query has no ordering, so if
        // several cities are flagged, which one comes back is not fixed.
        List<MetroCity> list = mMetroCityDao.queryBuilder().where(MetroCityDao.Properties.Iscity.eq(true)).build().list();
        if (list != null&&list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 获取城市列表*
     *
     * @return
     */
    public List<MetroCity> getCityList() {
        // Cities are sorted ascending by Wrank.
        List<MetroCity> list = mMetroCityDao.queryBuilder().orderAsc(MetroCityDao.Properties.Wrank).build().list();
        if (list != null && list.size() > 0) {
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 获取指定城市下站点*
     *
     * @param cityList
     * @return
     */
    public List<MetroStat> getStationList(MetroCity cityList) {
        // Matches on the city's name rather than its code, plus the same freshness cutoff used for
        // lines. Reading cityList.cityname requires a non-null argument.
        List<MetroStat> list_stat = mMetroStatDao.queryBuilder().where(MetroStatDao.Properties.Cityname.eq(cityList.cityname), MetroStatDao.Properties.Lasttime.ge(System.currentTimeMillis() - Constants.UPDATE_DATA_TIME)).build().list();
        if (list_stat != null && list_stat.size() > 0) {
            return list_stat;
        } else {
            return new ArrayList<>();
        }
    }

    public List<MetroStat> getStationList(int citycode) {
        // Same freshness-limited station query, keyed by citycode instead of city name.
        List<MetroStat> list_stat = mMetroStatDao.queryBuilder().where(MetroStatDao.Properties.Citycode.eq(citycode), MetroStatDao.Properties.Lasttime.ge(System.currentTimeMillis() - Constants.UPDATE_DATA_TIME)).build().list();
        if (list_stat != null && list_stat.size() > 0) {
            return list_stat;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 根据城市编码和站名获取站点
     *
     * @param citycode
     * @param stationName
     * @return
     */
    public MetroStat getMetroByCityCodeAndStationName(int citycode, String stationName) {
        // Needs an exact name match within the city and returns the first hit or null.
        List<MetroStat> list_name = mMetroStatDao.queryBuilder().where(MetroStatDao.Properties.Citycode.eq(citycode), MetroStatDao.Properties.Infoname.eq(stationName)).build().list();
        if (list_name != null && list_name.size() > 0) {
            return list_name.get(0);
        } else {
            return null;
        }
    }

    /**
     * 查询换乘站信息
     *
     * @param metroStat
     * @return
     */
    public List<MetroStat> getArrivenStation(MetroStat metroStat) {
        // Returns every station row sharing the given station's infocode, which can span several
        // lines. The query is the same as getTransferStation's.
        List<MetroStat> metroStats = mMetroStatDao.queryBuilder().where(MetroStatDao.Properties.Infocode.eq(metroStat.infocode)).build().list();
        if (metroStats != null && metroStats.size() > 0) {
            return metroStats;
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * Returns the first row with this infocode or null, without any freshness check.
     */
    public MetroStat getMetroStatInfo(int stationCode) {
        List<MetroStat> metroStats = mMetroStatDao.queryBuilder().where(MetroStatDao.Properties.Infocode.eq(stationCode)).build().list();
        if (metroStats != null && metroStats.size() > 0) {
            return metroStats.get(0);
        } else {
            return null;
        }
    }

    /**
     * 获取当前线路下站点信息*
     *
     * @param linecode
     * @return
     */
    public List<MetroStat> getListMetroStatByLineCode(int linecode) {
        // Ordered by Wrank ascending; unlike most readers it returns the query result directly
        // without an empty-list fallback.
        return mMetroStatDao.queryBuilder().where(MetroStatDao.Properties.Linecode.eq(linecode)).orderAsc(MetroStatDao.Properties.Wrank).build().list();
    }

    public MetroStat selectStationMaxWrank(LocationInfo info) {
        // Sorts the whole line by Wrank descending and takes the head, giving the highest-ranked
        // station or null for an unknown line.
        List<MetroStat> list = mMetroStatDao.queryBuilder().where(MetroStatDao.Properties.Linecode.eq(info.linecode)).orderDesc(MetroStatDao.Properties.Wrank).build().list();
        if (list != null && list.size() > 0) {
            MetroStat stat = list.get(0);
            return stat;
        }
        return null;
    }

    public MetroStat selectStationMinWrank(LocationInfo info) {
        // Mirror of selectStationMaxWrank with ascending order, giving the lowest-ranked station.
        List<MetroStat> list = mMetroStatDao.queryBuilder().where(MetroStatDao.Properties.Linecode.eq(info.linecode)).orderAsc(MetroStatDao.Properties.Wrank).build().list();
        if (list != null && list.size() > 0) {
            MetroStat stat = list.get(0);
            return stat;
        }
        return null;
    }

    public MetroStat selectNextStationInfo(LocationInfo info, int upRank) {
        // Looks up the station at exactly rank upRank on the caller's line; a rank past either end
        // yields null.
        List<MetroStat> list = mMetroStatDao.queryBuilder().where(MetroStatDao.Properties.Linecode.eq(info.linecode), MetroStatDao.Properties.Wrank.eq(upRank)).build().list();
        if (list != null && list.size() > 0) {
            MetroStat stat = list.get(0);
            return stat;
        }
        return null;
    }

    /**
     * Stations of the first city flagged Iscity, with no freshness filter; any exception is
     * printed and turned into an empty list.
     */
    public List<MetroStat> getStationCache() {
        try {
            List<MetroCity> list = mMetroCityDao.queryBuilder().where(MetroCityDao.Properties.Iscity.eq(true)).build().list();
            if (list != null && list.size() > 0) {
                List<MetroStat> list_stat = mMetroStatDao.queryBuilder().where(MetroStatDao.Properties.Citycode.eq(list.get(0).citycode)).list();
                return list_stat;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 获取线路上排序在指定范围内的站点*
     *
     * @param linecode  当前线路
     * @param minWrank  范围下限
     * @param upIndex   范围上限
     * @return
     */
    public List<MetroStat> getNumberStation_R(int linecode, int minWrank, int upIndex) {
        // Covers the half-open range [minWrank, upIndex) in ascending order; minWrank 3 and
        // upIndex 6 give ranks 3, 4, 5.
        List<MetroStat> stats = mMetroStatDao.queryBuilder().where(MetroStatDao.Properties.Linecode.eq(linecode), MetroStatDao.Properties.Wrank.ge(minWrank),MetroStatDao.Properties.Wrank.lt(upIndex)).orderAsc(MetroStatDao.Properties.Wrank).build().list();
        if (stats != null && stats.size() > 0) {
            return stats;
        }
        return new ArrayList<>();
    }

    public List<MetroStat> getNumberStation_L(int linecode, int minWrank, int upIndex) {
        // Covers the opposite half-open range (minWrank, upIndex] in descending order; minWrank 3
        // and upIndex 6 give ranks 6, 5, 4.
        List<MetroStat> stats = mMetroStatDao.queryBuilder().where(MetroStatDao.Properties.Linecode.eq(linecode), MetroStatDao.Properties.Wrank.gt(minWrank),MetroStatDao.Properties.Wrank.le(upIndex)).orderDesc(MetroStatDao.Properties.Wrank).build().list();
        if (stats != null && stats.size() > 0) {
            return stats;
        }
        return new ArrayList<>();
    }


    /**
     * 获取同一站点编码下的站点*
     */
    public List<MetroStat> getTransferStation(int infocode) {
        List<MetroStat> list = mMetroStatDao.queryBuilder().where(MetroStatDao.Properties.Infocode.eq(infocode)).build().list();

        if (list != null && list.size() > 0) {
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    public void insertTransferLine(TransferLine transferLine) {
        if (transferLine != null) {
            // Replaces by infocode: the first stored row with the same code is deleted and the new
            // one inserted. If more than one match exists, only the first is removed.
            List<TransferLine> transferLines = mTransferLineDao.queryBuilder().where(TransferLineDao.Properties.Infocode.eq(transferLine.getInfocode())).build().list();
            if (transferLines != null && transferLines.size() > 0) {
                mTransferLineDao.delete(transferLines.get(0));
            }
            mTransferLineDao.insert(transferLine);

        }
    }


    /**
     * 插入出口信息*
     */
    public void insertExitTime(ExitInfo exitInfo) {
        if (exitInfo != null) {
            // Same delete-then-insert replacement keyed on infocode, applied to exit info.
            List<ExitInfo> transferLines = mExitInfoDao.queryBuilder().where(ExitInfoDao.Properties.Infocode.eq(exitInfo.getInfocode())).build().list();
            if (transferLines != null && transferLines.size() > 0) {
                mExitInfoDao.delete(transferLines.get(0));
            }
            mExitInfoDao.insert(exitInfo);
        }
    }

    /**
     * 插入metroTime*
     */
    public void insertMetroTime(MetroTime metroTime) {
        if (metroTime != null) {
            // Same delete-then-insert replacement keyed on infocode, applied to metro times.
            List<MetroTime> transferLines = mMetroTimeDao.queryBuilder().where(MetroTimeDao.Properties.Infocode.eq(metroTime.getInfocode())).build().list();
            if (transferLines != null && transferLines.size() > 0) {
                mMetroTimeDao.delete(transferLines.get(0));
            }
            mMetroTimeDao.insert(metroTime);
        }
    }


    public TransferLine getTransferLine(int infocode) {
        // First transfer line for the infocode or null, with no age check.
        List<TransferLine> list = mTransferLineDao.queryBuilder().where(TransferLineDao.Properties.Infocode.eq(infocode)).build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * 获取出口信息*
     */
    public ExitInfo getExitTime(int infocode) {
        // Reads back what insertExitTime stored for this infocode, or null.
        List<ExitInfo> list = mExitInfoDao.queryBuilder().where(ExitInfoDao.Properties.Infocode.eq(infocode)).build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public MetroTime getMetroTime(int infocode) {
        List<MetroTime> list = mMetroTimeDao.queryBuilder().where(MetroTimeDao.Properties.Infocode.eq(infocode)).build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public MetroTime getMetroTimeCache(int infocode) {
        // Like getMetroTime but also requires Lasttime within the last UPDATE_DATA_TIME
        // milliseconds, so stale rows read as null.
        List<MetroTime> list = mMetroTimeDao.queryBuilder().where(MetroTimeDao.Properties.Infocode.eq(infocode),MetroTimeDao.Properties.Lasttime.ge(System.currentTimeMillis() - Constants.UPDATE_DATA_TIME)).build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 插入一条流量记录*
     */
    public void insertTraffic(DataTraffic dataTraffic) {
        try {
            // Records are keyed by the day string plus phone. A matching row has its counts added
            // to: an existing 100 plus an incoming 50 stores 150, and connect time sums the same
            // way. Otherwise the new record is inserted. Any exception is printed and the record
            // is dropped.
            List<DataTraffic> list = mDataTrafficDao.queryBuilder().where(DataTrafficDao.Properties.Time.eq(dataTraffic.time), DataTrafficDao.Properties.Phone.eq(dataTraffic.getPhone())).build().list();
            if (list != null && list.size() > 0) {   //已有当天记录则累加
                DataTraffic dataTraffic1 = list.get(0);
                dataTraffic1.setTrafficCount(dataTraffic1.getTrafficCount() + dataTraffic.trafficCount);
                dataTraffic1.setConnectTime(dataTraffic1.getConnectTime() + dataTraffic.connectTime);
                dataTraffic1.setPhone(dataTraffic.phone);
                mDataTrafficDao.update(dataTraffic1);
            } else {
                mDataTrafficDao.insert(dataTraffic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询指定日期内流量消耗*
     *
     * @param startData start
     * @param endData
     * @return
     */
    public List<DataTraffic> selectTraffic(String phoneNumber, long startData, long endData) {
        List<DataTraffic> list = new ArrayList<>();
        try {
            // Formatting then parsing moves each bound to midnight of its day. Because stored days
            // parse to midnight too, the comparison below is inclusive of the whole end day.
            String time = format.format(new Date(startData));
            long start = format.parse(time).getTime();
            String time2 = format.format(new Date(endData));
            long end = format.parse(time2).getTime();
            // A start day later than the end day gives an empty list.
            if (start > end) {
                return list;
            }
            // Loads every row for the phone and filters dates in memory, since the stored day is a
            // string.
            List<DataTraffic> list_ = mDataTrafficDao.queryBuilder().where(DataTrafficDao.Properties.Phone.eq(phoneNumber)).list();
            for (DataTraffic dataTraffic : list_) {
                long time3 = format.parse(dataTraffic.getTime()).getTime();
                // Rows whose day parses to zero or earlier are excluded along with those outside
                // the range.
                if (time3 > 0 && time3 >= start && time3 <= end) {
                    list.add(dataTraffic);
                }
            }
            return list;
        } catch (ParseException e) {
            e.printStackTrace();
            return list;
        }
    }

    /**
     * 获取指定月份流量消耗*
     *
     * @param phoneNumber 手机号码
     * @param month       月份
     */
    public List<DataTraffic> getMonthTraffic(String phoneNumber, String month) {
        List<DataTraffic> list = new ArrayList<>();
        // The month is matched as a substring of the day string with LIKE. Descending order on
        // "yyyy-MM-dd" strings equals newest day first. Unlike selectTraffic, a row that fails to
        // parse is skipped individually.
        List<DataTraffic> dataTraffics = mDataTrafficDao.queryBuilder().where(DataTrafficDao.Properties.Time.like("%" + month + "%"), DataTrafficDao.Properties.Phone.eq(phoneNumber)).orderDesc(DataTrafficDao.Properties.Time).list();
        for (DataTraffic dataTraffic : dataTraffics) {
            try {
                long time = format.parse(dataTraffic.getTime()).getTime();
                if (time > 0) {
                    list.add(dataTraffic);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 获取当前手机号的所有流量消耗*
     *
     * @param phoneNumber
     */
    public List<DataTraffic> getAllTraffic(String phoneNumber) {
        List<DataTraffic> list = new ArrayList<>();
        // Returns every parseable row for the phone, in no defined order; rows that fail to parse
        // are skipped one by one.
        List<DataTraffic> dataTraffics = mDataTrafficDao.queryBuilder().where(DataTrafficDao.Properties.Phone.eq(phoneNumber)).list();
        for (DataTraffic dataTraffic : dataTraffics) {
            try {
                long time = format.parse(dataTraffic.getTime()).getTime();
                if (time > 0) {
                    list.add(dataTraffic);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
