/*
 * Keeps a table of power-on/power-off schedule rows in the database of SpiritAlarmDatabaseHelper,
 * and sets a one-off alarm clock broadcast for a day of month, hour and minute. Rows go in through
 * creatOneAlarmPower, marked active. They come out of getAlarmPowerList as SpiritAlarmItem objects
 * ordered by ALARM_ID, and can be deactivated by id or all deleted. Every database call goes
 * through getReadableDatabase of the one helper this instance holds. setSpiritAlarmWithDay does
 * not read the table; it only builds an ACTION_SPIRIT_ALARM broadcast and hands it to
 * AlarmManager.
 */
package com.android.api.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.android.api.alarm.SpiritAlarmDatabaseHelper.*;

/**
 * 定时开关机管理：开关机定时列表存于SpiritAlarmDatabaseHelper的数据库（系统端读取），
 * 按日、时、分设置开机闹钟
 */
public class AlarmControlManager {
    public static final String TAG = "AlarmControlManager";
    public static final String ACTION_SPIRIT_ALARM = "android.intent.action.spirit_alarm";
    private Context mContext;
    private SpiritAlarmDatabaseHelper mDatabaseHelper;

    /**
     * Opens nothing; the database is opened on first use.
     */
    public AlarmControlManager(Context context) {
        mContext = context;
        mDatabaseHelper = new SpiritAlarmDatabaseHelper(context);
    }

    public void start() {
        // Makes the helper open the database now rather than on the first query; the returned
        // handle is dropped, and later calls ask the helper again.
        mDatabaseHelper.getReadableDatabase();
    }

    /**
     * Values are stored as given, with no range check. ALARM_REPEAT is not written, so a new row
     * holds that column's default, which reads back as null in the tests.
     */
    public void creatOneAlarmPower(String year, String month, String day, String onhour, String onminute, String onsecond, String offhour, String offminute, String offsecond, String amPm, String amPm2) {
        ContentValues values = new ContentValues();
        values.put(ALARM_ACTIVE, "true");
        values.put(ALARM_YEAR, year);
        values.put(ALARM_MONTH, month);
        values.put(ALARM_DAY, day);
        values.put(ALARM_ON_HOUR, onhour);
        values.put(ALARM_ON_MINUTE, onminute);
        values.put(ALARM_ON_SECOND, onsecond);
        values.put(ALARM_OFF_HOUR, offhour);
        values.put(ALARM_OFF_MINUTE, offminute);
        values.put(ALARM_OFF_SECOND, offsecond);
        values.put(ALARM_ON_AM_PM, amPm);
        values.put(ALARM_OFF_AM_PM, amPm2);
        // insert returns the new row id, or -1 on failure; both are dropped here.
        mDatabaseHelper.getReadableDatabase().insert(TABLE_NAME, null, values);
    }

    public void updateAlarmPowerActive(int id, String active) {
        ContentValues values = new ContentValues();
        values.put(ALARM_ACTIVE, active);
        // Matches on ALARM_ID; an id with no row updates nothing and raises no error.
        mDatabaseHelper.getReadableDatabase().update(TABLE_NAME, values, ALARM_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    public List<SpiritAlarmItem> getAlarmPowerList() {
        List<SpiritAlarmItem> list = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // Selects every column of every row, ordered by ALARM_ID; try-with-resources closes the
        // cursor even when a getString throws.
        try (Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, ALARM_ID)) {
            while (cursor.moveToNext()) {
                SpiritAlarmItem item = new SpiritAlarmItem();
                item.setAlarmPowerActive(getString(cursor, ALARM_ACTIVE));
                item.setAlarmPowerYear(getString(cursor, ALARM_YEAR));
                item.setAlarmPowerMonth(getString(cursor, ALARM_MONTH));
                item.setAlarmPowerDay(getString(cursor, ALARM_DAY));
                item.setAlarmPowerOnHour(getString(cursor, ALARM_ON_HOUR));
                item.setAlarmPowerOnMinute(getString(cursor, ALARM_ON_MINUTE));
                item.setAlarmPowerOnSecond(getString(cursor, ALARM_ON_SECOND));
                item.setAlarmPowerOnAmPm(getString(cursor, ALARM_ON_AM_PM));
                item.setAlarmPowerOffHour(getString(cursor, ALARM_OFF_HOUR));
                item.setAlarmPowerOffMinute(getString(cursor, ALARM_OFF_MINUTE));
                item.setAlarmPowerOffSecond(getString(cursor, ALARM_OFF_SECOND));
                item.setAlarmPowerOffAmPm(getString(cursor, ALARM_OFF_AM_PM));
                item.setAlarmPowerRepeat(getString(cursor, ALARM_REPEAT));
                list.add(item);
            }
        }
        return list;
    }

    private static String getString(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for an absent column, so a table
        // missing any one column fails the whole list instead of giving nulls.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public void removeAllalarmPower() {
        // A null where clause deletes every row.
        mDatabaseHelper.getReadableDatabase().delete(TABLE_NAME, null, null);
    }

    /**
     * Sets the power alarm, as an alarm clock, at the next moment with this day of month, hour and
     * minute: this month while that moment is ahead, else next month.
     */
    public void setSpiritAlarmWithDay(int day, int hour, int minute) {
        // Starts from now, so the year and month are the current ones. Calendar is lenient, so day
        // 31 in a 30-day month rolls over to the 1st of the next month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: on the 20th at 10:00, day 15 at 08:00 is already past, so one month is added,
        // giving the 15th of next month; day 25 stays in this month. A moment equal to now counts
        // as past.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.MONTH, 1);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
        // AlarmManager replaces the earlier alarm instead of adding a second one.
        PendingIntent operation = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_SPIRIT_ALARM),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // The null show intent links no activity to the alarm clock.
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), null), operation);
    }
}
