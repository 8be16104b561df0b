/*
 * Opens a SQLite database for power-on and power-off alarms at a fixed path under /data/system and
 * creates its single table on first use. Table and column names are public constants so other
 * classes can build queries against it. The first read access also points SQLite temporary storage
 * at a directory next to the database.
 */
package com.android.api.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class SpiritAlarmDatabaseHelper extends SQLiteOpenHelper {
    //数据库名称
    private static final String DATABASE_NAME = "alarm_power.db";
    /**
     * Stays at 1 and onUpgrade is empty, so raising it would run no migration.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Static, so it is shared by every helper instance in the process; once true, later instances
     * skip the temp-directory setup.
     */
    private static boolean mainTmpDirSet = false;
    //数据库表的名称，可用来查询
    public static final String TABLE_NAME = "alarm_database";
    //数据库表的各列名称，主键，年，月，日，自启开启状态，定时开机时间，定时关机时间，关机重复设置
    public static final String ALARM_ID = "_id";
    public static final String ALARM_YEAR = "year";
    public static final String ALARM_MONTH = "month";
    public static final String ALARM_ACTIVE = "on_active";
    public static final String ALARM_DAY = "on_day";
    public static final String ALARM_ON_HOUR = "on_hour";
    public static final String ALARM_ON_MINUTE = "on_minute";
    public static final String ALARM_ON_SECOND = "on_second";
    public static final String ALARM_ON_AM_PM = "on_am_pm";
    public static final String ALARM_OFF_HOUR = "off_hour";
    public static final String ALARM_OFF_MINUTE = "off_minute";
    public static final String ALARM_OFF_SECOND = "off_second";
    public static final String ALARM_OFF_AM_PM = "off_am_pm";
    public static final String ALARM_REPEAT = "off_repeat";

    public SpiritAlarmDatabaseHelper(Context context) {
        super(context, getAlarmPowerDatabaseName(), null, DATABASE_VERSION);
    }

    /**
     * An absolute path is given as the database name, so the file is opened at that location
     * instead of the app's own databases folder. This needs write access to /data/system.
     */
    private static String getAlarmPowerDatabaseName() {
        return new File("/data/system", DATABASE_NAME).getPath();
    }

    //获取可读的数据库表
    @Override
    public SQLiteDatabase getReadableDatabase() {
        if (!mainTmpDirSet) {
            //创建一个当前缓存表的目录
            new File("/data/system/alarm_main").mkdir();
            //将临时目录指向这个目录
            SQLiteDatabase db = super.getReadableDatabase();
            db.execSQL("PRAGMA temp_store_directory = '/data/system/alarm_main'");
            mainTmpDirSet = true;
            return super.getReadableDatabase();
        } else {
            return super.getReadableDatabase();
        }
    }

    //创建数据库表
    public void onCreate(SQLiteDatabase db) {
        // Columns other than _id have no declared type, so SQLite stores each value with whatever
        // type it is given. on_active is created before year here, unlike the order of the
        // constants.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " + ALARM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                ALARM_ACTIVE + "," + ALARM_YEAR + "," +
                ALARM_MONTH + "," +
                ALARM_DAY + "," +
                ALARM_ON_HOUR + "," +
                ALARM_ON_MINUTE + "," +
                ALARM_ON_SECOND + "," +
                ALARM_ON_AM_PM + "," +
                ALARM_OFF_HOUR + "," +
                ALARM_OFF_MINUTE + "," +
                ALARM_OFF_SECOND + "," +
                ALARM_OFF_AM_PM + "," +
                ALARM_REPEAT + ")");
    }

    //数据库版本升级时调用此函数
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
