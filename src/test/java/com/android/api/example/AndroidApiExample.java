/*
 * Prints a short tour of AndroidAPI on this host: device details, window size, serial ports, a
 * GPIO sequence on pin 17, and two power timer rows read back. Nothing is asserted, so the run
 * fails only when a call throws.
 */
package com.android.api.example;

import com.android.api.AndroidAPI;
import com.android.api.alarm.SpiritAlarmItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * One short run of the library on this host, under Robolectric: `mvn test -Dtest=AndroidApiExample`.
 * GPIO goes to the board's sysfs stand-in (stubs/device, copied to target/device).
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidApiExample {

    @Test
    public void run() {
        // The board has /data/system, where the power timer list is kept; this host has not.
        new File("/data/system").mkdirs();

        AndroidAPI api = AndroidAPI.androidAPICreate(RuntimeEnvironment.getApplication());
        System.out.println("androidAPIVersion: " + api.androidAPIVersion());
        System.out.println("Android version: " + api.devinfo_getAndroidVersion());
        System.out.println("device model: " + api.devinfo_getDeviceModel());
        // trim drops the newline at the end of the kernel string.
        System.out.println("kernel: " + api.devinfo_getKernelVersion().trim());
        System.out.println("CPU cores: " + api.devinfo_getCpuCores());
        System.out.println("window: " + api.display_getWindowWidth() + " x " + api.display_getWindowHeight());
        System.out.println("serial ports: " + api.uart_getAvailableDevices());

        // The steps follow sysfs GPIO order: export before direction, and direction out before
        // write; the read should then give the written 1.
        int pin = 17;
        System.out.println("gpio_export(17): " + api.gpio_export(pin));
        System.out.println("gpio_direction(17, out): " + api.gpio_direction(pin, "out"));
        System.out.println("gpio_write(17, 1): " + api.gpio_write(pin, 1));
        System.out.println("gpio_read(17): " + api.gpio_read(pin));

        // Cleared first, because the database file under /data/system outlives the run, and each
        // run should print only its own two rows.
        api.alarm_removeAllalarmPower();
        api.alarm_creatOneAlarmPower("2026", "12", "24", "7", "30", "0", "22", "0", "0", "AM", "PM");
        api.alarm_creatOneAlarmPower("2026", "12", "25", "8", "0", "0", "23", "30", "0", "AM", "PM");
        for (SpiritAlarmItem item : api.alarm_getAlarmPowerList()) {
            System.out.println("power timer: " + item.getAlarmPowerYear() + "-" + item.getAlarmPowerMonth() + "-"
                    + item.getAlarmPowerDay() + " on " + item.getAlarmPowerOnHour() + ":" + item.getAlarmPowerOnMinute()
                    + " off " + item.getAlarmPowerOffHour() + ":" + item.getAlarmPowerOffMinute()
                    + " active " + item.getAlarmPowerActive());
        }
    }
}
