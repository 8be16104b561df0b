/*
 * Gathers device facts: build strings, memory and storage sizes in KiB, CPU core count,
 * frequencies and temperature, and removable storage mount paths. Memory comes from
 * ActivityManager, storage from one StatFs built at construction on the external storage
 * directory, and CPU data from files under /sys, read directly or, for temperature, through a Util
 * root command. The frequency methods call getNumberOfCPUCores to bound their loops, and from
 * Android 6.0 the USB and SD path lookups share getStoragePath_SDK23orAbove. Most failures are
 * printed and mapped to null, 1, -1 or 0.
 */
package com.android.api.display.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.android.api.util.Util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceInfoManager {
    private Context mContext;
    /**
     * StatFs reads its figures when constructed, so the storage sizes reflect the moment this
     * object was built, not the call.
     */
    private StatFs statFs;

    public DeviceInfoManager(Context context) {
        mContext = context;
        statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
    }

    public String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Returns the raw text of /proc/version, or null if reading fails.
     */
    public String getKernelVersion() {
        try {
            return Util.loadFileAsString("/proc/version");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getBuildNumber() {
        return android.os.Build.DISPLAY;
    }

    /**
     * MemoryInfo.totalMem is in bytes, so 2147483648 bytes returns 2097152 KiB.
     */
    public long getTotalMem() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.totalMem / 1024;
    }

    /**
     * A fresh MemoryInfo per call, so the value is a snapshot at call time.
     */
    public long getAvailMem() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem / 1024;
    }

    /**
     * Build.getSerial throws SecurityException when the caller lacks the needed permission; the
     * annotation only silences the lint check.
     */
    @SuppressLint("MissingPermission")
    public String getSerialNum() {
        String serial = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android 9 system
            serial = Build.getSerial();
        } else {
            // Earlier systems still use the original method
            serial = Build.SERIAL;
        }
        return serial;
    }

    /**
     * Pattern.matches needs the whole name to match, so cpu0 to cpu9 count while cpufreq, cpuidle
     * and cpu10 do not; cpu0..cpu7 give 8. If the directory can't be listed, listFiles returns
     * null and the caught exception returns 1.
     */
    public int getNumberOfCPUCores() {

        try {
            File dir = new File("/sys/devices/system/cpu/");
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    return Pattern.matches("cpu[0-9]", pathname.getName());
                }
            }
            File[] files = dir.listFiles(new CpuFilter());
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Keeps the largest cpuinfo_max_freq over all cores. A core without the file is skipped,
     * unparsable content is skipped via continue, and an IOException on any core makes the result
     * -1. getNumberOfCPUCores is re-run on every loop test, listing the directory each time.
     */
    public int getCPUMaxFreqKHz() {

        int result = 0;
        try {
            for (int i = 0; i < getNumberOfCPUCores(); i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);
                        int endIndex = 0;
                        // Trim the first number out of the byte buffer.
                        while (buffer[endIndex] >= '0' && buffer[endIndex] <= '9' && endIndex < buffer.length)
                            endIndex++;
                        // For "1800000\n" the scan stops at the newline, giving 1800000; content
                        // starting with a non-digit yields an empty string, which Integer.parseInt
                        // rejects.
                        String str = new String(buffer, 0, endIndex);
                        int freqBound = Integer.parseInt(str);
                        // result starts at 0, so 0 comes back when no file exists or none parses.
                        if (freqBound > result) {
                            result = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        continue;
                    } finally {
                        // The finally block closes the stream on both the normal path and the
                        // continue path.
                        stream.close();
                    }
                }
            }
        } catch (IOException e) {
            result = -1;
        }
        return result;
    }

    /**
     * Same scan as getCPUMaxFreqKHz over cpuinfo_min_freq, with the same 0 and -1 results.
     */
    public int getCPUMinFreqKHz() {

        int result = 0;
        try {
            for (int i = 0; i < getNumberOfCPUCores(); i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_min_freq";
                File cpuInfoMinFreqFile = new File(filename);
                if (cpuInfoMinFreqFile.exists()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMinFreqFile);
                    try {
                        stream.read(buffer);
                        int endIndex = 0;
                        // Trim the first number out of the byte buffer.
                        while (buffer[endIndex] >= '0' && buffer[endIndex] <= '9' && endIndex < buffer.length)
                            endIndex++;
                        String str = new String(buffer, 0, endIndex);
                        int freqBound = Integer.parseInt(str);
                        if (freqBound > result) {
                            result = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        continue;
                    } finally {
                        stream.close();
                    }
                }
            }
        } catch (IOException e) {
            result = -1;
        }
        return result;
    }

    /**
     * Same scan over scaling_cur_freq, which changes as frequencies scale, so the result is the
     * largest current value at call time.
     */
    public int getCPUCurFreqKHz() {

        int result = 0;
        try {
            for (int i = 0; i < getNumberOfCPUCores(); i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq";
                File cpuInfoCurFreqFile = new File(filename);
                if (cpuInfoCurFreqFile.exists()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoCurFreqFile);
                    try {
                        stream.read(buffer);
                        int endindex = 0;
                        // Trim the first number out of the byte buffer.
                        while (buffer[endindex] >= '0' && buffer[endindex] <= '9' && endindex < buffer.length)
                            endindex++;
                        String str = new String(buffer, 0, endindex);
                        int freqBound = Integer.parseInt(str);
                        if (freqBound > result) {
                            result = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        continue;
                    } finally {
                        stream.close();
                    }
                }
            }
        } catch (IOException e) {
            result = -1;
        }
        return result;
    }

    /**
     * The hwmon path is used only when Util.isRK3288 is set and the SDK is at most Android 5.1.
     * Values above 1000 are treated as millidegrees, so 45500 becomes 45 by integer division while
     * 45 is returned as is. Output that isn't a plain integer makes Integer.parseInt throw out of
     * this method.
     */
    public int getCPUTemp() {

        String rk3288_temp_file = "/sys/class/hwmon/hwmon0/device/temp1_input";
        String temp_file = "/sys/class/thermal/thermal_zone0/temp";
        int result = 0;
        if ((Util.isRK3288) && (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)) {
            result = Integer.parseInt(Util.retRootCommandResult("cat " + rk3288_temp_file));
        } else {
            result = Integer.parseInt(Util.retRootCommandResult("cat " + temp_file));
        }
        if (result > 1000) {
            result = result / 1000;
        }
        return result;
    }

    /**
     * Bytes divided by 1024: 34359738368 bytes returns 33554432 KiB.
     */
    public long getStorageTotalSize() {

        return statFs.getTotalBytes() / 1024;
    }

    public long getStorageAvailableSize() {

        return statFs.getAvailableBytes() / 1024;
    }

    /**
     * Below Android 6.0 the fixed directory is chosen by Util.isRK3288 and returned only if it
     * exists, else null. From 6.0 the result has a trailing separator, is "unknown" when no public
     * non-SD volume is found, or is null if reflection fails.
     */
    public String getUsbStoragePath() {
        String storagePath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6.0+
            storagePath = getStoragePath_SDK23orAbove(false);
        } else {
            // Android previous versions of 6.0
            if (Util.isRK3288) {
                storagePath = "/mnt/usb_storage/";
            } else {
                storagePath = "/mnt/media_rw/udisk/";
            }
            File file = new File(storagePath);
            if (!file.exists()) {
                storagePath = null;
            }
        }
        return storagePath;
    }

    /**
     * Same as getUsbStoragePath but asks the lookup for an SD-card disk, with the same null and
     * "unknown" results.
     */
    public String getSdStoragePath() {
        String storagePath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6.0+
            storagePath = getStoragePath_SDK23orAbove(true);
        } else {
            // Android previous versions of 6.0
            if (Util.isRK3288) {
                storagePath = "/mnt/external_sd/";
            } else {
                storagePath = "/mnt/media_rw/extsd/";
            }
            File file = new File(storagePath);
            if (!file.exists()) {
                storagePath = null;
            }
        }
        return storagePath;
    }

    /**
     * Lists StorageManager volumes through hidden framework classes by reflection, keeps those
     * whose getType is 0, and returns the path of the first whose disk's isSd result equals the
     * argument. Every reflective handle is resolved before the loop, so a missing class, method or
     * field stops the lookup before any volume is read. A null argument throws when unboxed in the
     * comparison, and the catch returns null.
     */
    public String getStoragePath_SDK23orAbove(Boolean SD_storage_device) {

        String mount_path_target = null;
        StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        Class<?> volumeInfoClazz = null;
        Class<?> diskInfoClazz = null;
        try {
            diskInfoClazz = Class.forName("android.os.storage.DiskInfo");
            Method isSD = diskInfoClazz.getMethod("isSd");

            volumeInfoClazz = Class.forName("android.os.storage.VolumeInfo");
            Method getType = volumeInfoClazz.getMethod("getType");
            Method getDisk = volumeInfoClazz.getMethod("getDisk");
            Field pathField = volumeInfoClazz.getDeclaredField("path");

            Method getVolumes = storageManager.getClass().getMethod("getVolumes");
            List<Object> result = (List<Object>) getVolumes.invoke(storageManager);// invoke getVolumes()
            for (int i = 0; i < result.size(); i++) {
                Object volumeInfo = result.get(i);
                int type = (Integer) getType.invoke(volumeInfo);// invoke getType(type) should be 0 which stands
                // for "public"
                if (type == 0) {
                    Object diskInfo = getDisk.invoke(volumeInfo);// invoke getDisk()
                    // A volume whose getDisk returns null can't be classed as SD or USB and is
                    // skipped.
                    if (diskInfo != null) {
                        boolean shouldBeTheOne = (Boolean) isSD.invoke(diskInfo);// invoke isSD()

                        if (shouldBeTheOne == SD_storage_device) {// disk kind matches the requested one (SD card or USB)

                            mount_path_target = (String) pathField.get(volumeInfo);
                            break;
                        }
                    }
                }
            }
            // No match gives the literal "unknown", unlike the null left when reflection throws; a
            // match such as /storage/1A2B-3C4D becomes /storage/1A2B-3C4D/.
            if (mount_path_target == null) {
                return "unknown";
            } else {
                mount_path_target = mount_path_target + File.separator;
            }

        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return mount_path_target;

    }
}
