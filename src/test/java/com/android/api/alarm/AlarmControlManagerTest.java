/*
 * Runs AlarmControlManager under Robolectric against a real SQLite file at
 * /data/system/alarm_power.db, deleted before each test so that row ids start again at 1. The
 * table tests insert rows and read them back. The scheduling test goes through scheduledFor, which
 * calls setSpiritAlarmWithDay and reads the next alarm back from Robolectric's ShadowAlarmManager.
 */
package com.android.api.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmControlManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AlarmControlManager alarm;

    @Before
    public void freshDatabase() {
        // The board has /data/system, where its system side reads the database; this machine has not.
        new File("/data/system").mkdirs();
        // Deleting the file first makes the rows inserted in each test get ids 1 and 2, which the
        // update test relies on when it targets id 2.
        SQLiteDatabase.deleteDatabase(new File("/data/system/alarm_power.db"));
        alarm = new AlarmControlManager(app);
        // Opens, and so creates, the database before any test call.
        alarm.start();
    }

    @Test
    public void rowsComeBackInOrderWithEveryField() {
        // The off second, 5, differs from the on second, 0, so a swapped column would show up in
        // the asserts.
        alarm.creatOneAlarmPower("2026", "12", "24", "7", "30", "0", "22", "15", "5", "AM", "PM");
        alarm.creatOneAlarmPower("2027", "1", "2", "8", "0", "0", "23", "0", "0", "AM", "PM");
        List<SpiritAlarmItem> list = alarm.getAlarmPowerList();
        assertEquals(2, list.size());
        SpiritAlarmItem first = list.get(0);
        assertEquals("true", first.getAlarmPowerActive());
        assertEquals("2026", first.getAlarmPowerYear());
        assertEquals("12", first.getAlarmPowerMonth());
        assertEquals("24", first.getAlarmPowerDay());
        assertEquals("7", first.getAlarmPowerOnHour());
        assertEquals("30", first.getAlarmPowerOnMinute());
        assertEquals("0", first.getAlarmPowerOnSecond());
        assertEquals("22", first.getAlarmPowerOffHour());
        assertEquals("15", first.getAlarmPowerOffMinute());
        assertEquals("5", first.getAlarmPowerOffSecond());
        assertEquals("AM", first.getAlarmPowerOnAmPm());
        assertEquals("PM", first.getAlarmPowerOffAmPm());
        // creatOneAlarmPower never writes the repeat column, so it reads back null.
        assertEquals(null, first.getAlarmPowerRepeat());
        assertEquals("2027", list.get(1).getAlarmPowerYear());
    }

    @Test
    public void updateChangesOnlyItsRowAndRemoveAllEmpties() {
        alarm.creatOneAlarmPower("2026", "12", "24", "7", "30", "0", "22", "15", "0", "AM", "PM");
        alarm.creatOneAlarmPower("2027", "1", "2", "8", "0", "0", "23", "0", "0", "AM", "PM");
        // Id 2 is the second insert here, since each test starts from a new file.
        alarm.updateAlarmPowerActive(2, "false");
        List<SpiritAlarmItem> list = alarm.getAlarmPowerList();
        assertEquals("true", list.get(0).getAlarmPowerActive());
        assertEquals("false", list.get(1).getAlarmPowerActive());

        alarm.removeAllalarmPower();
        // After removeAll, the list is empty, not null.
        assertTrue(alarm.getAlarmPowerList().isEmpty());
    }

    /**
     * Sets the alarm for the moment's day, hour and minute, checks that it is an alarm clock for
     * the spirit action, and returns when it fires.
     */
    private long scheduledFor(Calendar moment) {
        alarm.setSpiritAlarmWithDay(moment.get(Calendar.DAY_OF_MONTH), moment.get(Calendar.HOUR_OF_DAY),
                moment.get(Calendar.MINUTE));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        // The PendingIntent's saved intent carries the action, which shows that the alarm is the
        // ACTION_SPIRIT_ALARM broadcast.
        assertEquals(AlarmControlManager.ACTION_SPIRIT_ALARM, shadowOf(next.operation).getSavedIntent().getAction());
        // The trigger matches the AlarmClockInfo time, so the alarm was set with setAlarmClock.
        assertEquals(next.getTriggerAtMs(), next.getAlarmClockInfo().getTriggerTime());
        return next.getTriggerAtMs();
    }

    @Test
    public void alarmClockAtTheNextSuchMoment() {
        // Seconds and milliseconds are zeroed the same way setSpiritAlarmWithDay zeroes them, so
        // the times compare exactly. Example: at 10:15:40, ahead is 10:17:00 on the same day.
        Calendar ahead = Calendar.getInstance();
        ahead.set(Calendar.SECOND, 0);
        ahead.set(Calendar.MILLISECOND, 0);
        ahead.add(Calendar.MINUTE, 2);
        assertEquals(ahead.getTimeInMillis(), scheduledFor(ahead));

        Calendar past = (Calendar) ahead.clone();
        // Ahead minus 3 minutes is one minute before now, 10:14:00 in the example. That moment has
        // passed, so the manager moves it a month on.
        past.add(Calendar.MINUTE, -3);
        long scheduled = scheduledFor(past);
        // The expected value gets the same one-month shift, done with Calendar on the test side.
        past.add(Calendar.MONTH, 1);
        assertEquals(past.getTimeInMillis(), scheduled);
    }
}
