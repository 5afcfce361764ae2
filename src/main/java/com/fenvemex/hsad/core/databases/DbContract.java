/*
 * Holds the constants for the database file name, the schema version and the table and column
 * names used by HsadDbHelper. Column names repeat across tables, such as data1, and are unique
 * only within one table. Every table also uses the shared _id primary key. Raising DB_VERSION is
 * what makes SQLiteOpenHelper run the upgrade path, so each new version needs a matching upgrade
 * step.
 */
package com.fenvemex.hsad.core.databases;

public class DbContract {

    /**
     * File name of the SQLite database in the app's private database directory.
     */
    public static final String DB_NAME = "hsad.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. For example, a file at 5
     * makes onUpgrade run with oldVersion 5, and the switch in the helper handles old versions 1
     * through 8.
     */
    public static final int DB_VERSION = 9;

    /**
     * Primary key column of every table, created there as INTEGER PRIMARY KEY AUTOINCREMENT.
     */
    public static final String COLUMN_ID = "_id";

    /**
     * Table with 32 data columns. data1 to data31 are created as TEXT.
     */
    public static final String TABLE_1 = "tb1";
    public static final String TB1_DATA1 = "data1";
    public static final String TB1_DATA2 = "data2";
    public static final String TB1_DATA3 = "data3";
    public static final String TB1_DATA4 = "data4";
    public static final String TB1_DATA5 = "data5";
    public static final String TB1_DATA6 = "data6";
    public static final String TB1_DATA7 = "data7";
    public static final String TB1_DATA8 = "data8";
    public static final String TB1_DATA9 = "data9";
    public static final String TB1_DATA10 = "data10";
    public static final String TB1_DATA11 = "data11";
    public static final String TB1_DATA12 = "data12";
    public static final String TB1_DATA13 = "data13";
    public static final String TB1_DATA14 = "data14";
    public static final String TB1_DATA15 = "data15";
    public static final String TB1_DATA16 = "data16";
    public static final String TB1_DATA17 = "data17";
    public static final String TB1_DATA18 = "data18";
    public static final String TB1_DATA19 = "data19";
    public static final String TB1_DATA20 = "data20";
    public static final String TB1_DATA21 = "data21";
    public static final String TB1_DATA22 = "data22";
    public static final String TB1_DATA23 = "data23";
    public static final String TB1_DATA24 = "data24";
    public static final String TB1_DATA25 = "data25";
    public static final String TB1_DATA26 = "data26";
    public static final String TB1_DATA27 = "data27";
    public static final String TB1_DATA28 = "data28";
    public static final String TB1_DATA29 = "data29";
    public static final String TB1_DATA30 = "data30";
    public static final String TB1_DATA31 = "data31";
    /**
     * Created as INTEGER. Upgrades from version 5 add it with ALTER TABLE.
     */
    public static final String TB1_DATA32 = "data32";

    /**
     * In this table data1 and data5 are INTEGER and the other columns are TEXT.
     */
    public static final String TABLE_2 = "tb2";
    public static final String TB2_DATA1 = "data1";
    public static final String TB2_DATA2 = "data2";
    public static final String TB2_DATA3 = "data3";
    public static final String TB2_DATA4 = "data4";
    public static final String TB2_DATA5 = "data5";
    public static final String TB2_DATA6 = "data6";
    public static final String TB2_DATA7 = "data7";

    /**
     * data2 is INTEGER, data3 is declared LONG and data5 is INTEGER. Upgrades from version 5 add
     * data5 with ALTER TABLE.
     */
    public static final String TABLE_3 = "tb3";
    public static final String TB3_DATA1 = "data1";
    public static final String TB3_DATA2 = "data2";
    public static final String TB3_DATA3 = "data3";
    public static final String TB3_DATA4 = "data4";
    public static final String TB3_DATA5 = "data5";

    /**
     * Created during upgrades from version 6 and earlier. data5 defaults to 2 and data6 defaults
     * to 0.
     */
    public static final String TABLE_4 = "tb4";
    public static final String TB4_DATA1 = "data1";
    public static final String TB4_DATA2 = "data2";
    public static final String TB4_DATA3 = "data3";
    public static final String TB4_DATA4 = "data4";
    public static final String TB4_DATA5 = "data5";
    public static final String TB4_DATA6 = "data6";
    public static final String TB4_DATA7 = "data7";

    /**
     * Created during upgrades from version 7 and earlier, together with tb6.
     */
    public static final String TABLE_5 = "tb5";
    public static final String TB5_DATA1 = "data1";
    public static final String TB5_DATA2 = "data2";
    public static final String TB5_DATA3 = "data3";
    public static final String TB5_DATA4 = "data4";
    public static final String TB5_DATA5 = "data5";

    public static final String TABLE_6 = "tb6";
    public static final String TB6_DATA1 = "data1";

    /**
     * Created during upgrades from version 8 and earlier. data3 is declared before data2 and
     * defaults to 0.
     */
    public static final String TABLE_7 = "tb7";
    public static final String TB7_DATA1 = "data1";
    public static final String TB7_DATA2 = "data2";
    public static final String TB7_DATA3 = "data3";

}
