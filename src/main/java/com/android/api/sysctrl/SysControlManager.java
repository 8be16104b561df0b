/*
 * Sends device control requests: OTA installs through RecoverySystem, app installs and removals
 * through a root shell command with fallbacks, and power actions as broadcasts of one action
 * string whose integer extra "power_type" selects the request. Scheduled power-on and scheduled
 * shutdown share type 3, so the instance keeps the last power-on and shutdown times in fields.
 * Each of shutdown and powerOn resends the other's stored time along with its own. Those times
 * belong to the instance and start as "0:0:0", the same value that cancelShutdown sends and
 * stores.
 */
package com.android.api.sysctrl;

import android.content.Context;
import android.content.Intent;
import android.jwipc.spirit.SpiritApi;
import android.os.RecoverySystem;
import android.util.Log;

import com.android.api.util.Util;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

public class SysControlManager {
    public static final String TAG = "SysControlManager";
    private Context mContext;
    /**
     * Last time passed to powerOn, with ":0" appended; shutdown reads it so its broadcast carries
     * both times.
     */
    private String power_time = "0:0:0";
    /**
     * Last time passed to shutdown, with ":0" appended; powerOn reads it for the same reason.
     */
    private String shutdown_time = "0:0:0";

    /**
     * Has no leading slash, so the contains check in installOtaPackage matches it inside longer
     * paths such as "/sdcard/" or "/mnt/sdcard/".
     */
    private static final String sdcardPath = "sdcard/";
    private static final String sdcardStoragePath = "storage/emulated/0/";
    private static final String sdcardRecoveryPath = "/data/media/0/";

    public SysControlManager(Context context) {
        mContext = context;
    }

    /**
     * 安装ota包
     */
    public void installOtaPackage(String path) {
        // Runs on a new thread for each call because verification and installPackage do file I/O;
        // nothing is reported back to the caller, and only IOException is caught.
        new Thread(() -> {
            try {
                // A package that fails verification is only logged by doesOtaPackageMatchProduct
                // and is never installed.
                if (doesOtaPackageMatchProduct(path)) {
                    //判断传入的路径和sdcardPath不相同，否则recovery模式读不到
                    String convertPath = path;
                    // Any path containing either prefix has everything up to the prefix replaced
                    // by the recovery path, and subfolders are kept. For example "/sdcard/ota/u.zip"
                    // becomes "/data/media/0/ota/u.zip". Verification still uses the original path.
                    if (path.contains(SysControlManager.sdcardPath) || path.contains(SysControlManager.sdcardStoragePath)) {
                        convertPath = path.replaceFirst("^.*?(" + SysControlManager.sdcardPath + "|"
                                + SysControlManager.sdcardStoragePath + ")", SysControlManager.sdcardRecoveryPath);
                    }
                    File file = new File(convertPath);
                    Log.d(TAG, "run: installPackage " + convertPath);
                    // installPackage writes the recovery command and reboots into recovery, so on
                    // success execution does not normally continue past this call.
                    RecoverySystem.installPackage(mContext, file);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private boolean doesOtaPackageMatchProduct(String path) {
        Log.d(TAG, "doesOtaPackageMatchProduct: " + path);
        boolean result = false;
        try {
            File file = new File(path);
            // With a null listener and a null certificate file there are no progress callbacks,
            // and the signature is checked against the platform's default certificates; any
            // failure throws and leaves result false.
            RecoverySystem.verifyPackage(file, null, null);
            result = true;
        } catch (GeneralSecurityException | IOException e) {
            Log.i(TAG, "RecoverySystem.verifyPackage = " + e.getMessage());
        }
        return result;
    }

    public void installApplication(String apkPath) {
        // On Android 7 the install goes only through SpiritApi, with no fallback in this method.
        if (Util.isAndroid7()) {
            SpiritApi spiritApi = new SpiritApi(mContext);
            spiritApi.installApplication(apkPath);
        } else {
            //1. 先安装
            int exitCode = Util.execRootCmdSilent("pm install -r " + shellQuote(apkPath));
            // Only an exit code of -1 triggers a fallback; any other returned value ends the
            // method with no further action.
            if (exitCode == -1) {
                if (Util.isSystemUid()) {
                    Log.i(TAG, "installApplication: isSystemUid, silentInstall");
                    //2. 重新安装
                    Util.silentInstall(mContext, apkPath);
                } else {
                    Log.i(TAG, "installApplication: isSystemUid = false, send broadcast to install");
                    // Without the system uid the request is handed off as a broadcast carrying the
                    // path in the extra "path"; whatever receives it does the install.
                    Intent intent = new Intent("com.nodka.action.PKG_INSTALL");
                    intent.putExtra("path", apkPath);
                    mContext.sendBroadcast(intent);
                }
            }
        }
    }

    public void uninstallApplication(String apkPkgName) {
        // Same sequence as installApplication but with no Android 7 branch: root pm uninstall,
        // then on -1 a silent uninstall or a broadcast with the extra "pkgName".
        int exitCode = Util.execRootCmdSilent("pm uninstall " + shellQuote(apkPkgName));
        if (exitCode == -1) {
            if (Util.isSystemUid()) {
                Log.i(TAG, "uninstallApplication: isSystemUid, silentUninstall");
                Util.silentUninstall(mContext, apkPkgName);
            } else {
                Log.i(TAG, "uninstallApplication: isSystemUid = false, send broadcast to uninstall");
                Intent intent = new Intent("com.nodka.action.PKG_UNINSTALL");
                intent.putExtra("pkgName", apkPkgName);
                mContext.sendBroadcast(intent);
            }
        }

    }

    /**
     * Wraps the argument in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), so the shell sees one literal word; for example a'b becomes 'a'\''b'.
     * String.valueOf turns null into the text null.
     */
    private static String shellQuote(String arg) {
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    /**
     * Skips the shell step and uses the silent install path whatever the uid.
     */
    public void installApplicationLocal(String apkPath) {
        Log.i(TAG, "installApplicationLocal: silentInstall: apkPath = " + apkPath);
        Util.silentInstall(mContext, apkPath);
    }

    public void uninstallApplicationLocal(String apkPkgName) {
        Log.i(TAG, "uninstallApplicationLocal: silentUninstall: apkPkgName = " + apkPkgName);
        Util.silentUninstall(mContext, apkPkgName);
    }

    /**
     * An immediate reboot is power_type 1 with no time extras.
     */
    public void rebootNow() {
        Intent it = new Intent();
        it.setAction("android.intent.action.auto_power_shut");
        it.putExtra("power_type", 1);
        mContext.sendBroadcast(it);
    }

    /*
     * 设置定时重启
     * time格式为：时:分
     */
    public void reboot(String time, boolean repeat) {
        // Appends seconds, so "7:30" becomes "7:30:0"; the input is not checked.
        time = time + ":0";
        Intent it_Reboot = new Intent();
        it_Reboot.setAction("android.intent.action.auto_power_shut");
        it_Reboot.putExtra("power_type", 4);
        it_Reboot.putExtra("shut_time", time);
        // repeat is sent as the string "true" or "false", not as a boolean extra, while effective
        // is a boolean.
        it_Reboot.putExtra("repeat", repeat ? "true" : "false");

        it_Reboot.putExtra("effective", true);
        mContext.sendBroadcast(it_Reboot);
    }

    /*
     * 取消定时重启
     */
    public void cancelReboot() {
        // Sends type 4 with effective false and no time or repeat extras.
        Intent it_Reboot = new Intent();
        it_Reboot.setAction("android.intent.action.auto_power_shut");
        it_Reboot.putExtra("power_type", 4);

        it_Reboot.putExtra("effective", false);
        mContext.sendBroadcast(it_Reboot);
    }

    /**
     * An immediate shutdown is power_type 2.
     */
    public void shutdownNow() {
        Intent it = new Intent();
        it.setAction("android.intent.action.auto_power_shut");
        it.putExtra("power_type", 2);
        mContext.sendBroadcast(it);
    }

    /*
     * 设置定时关机
     * time格式为：时:分
     */
    public void shutdown(String time, boolean repeat) {
        time = time + ":0";
        Intent it_AlarmPower = new Intent();
        it_AlarmPower.setAction("android.intent.action.auto_power_shut");
        it_AlarmPower.putExtra("power_type", 3);
        // Carries the stored power-on time, so setting a shutdown keeps an earlier power-on; for
        // example powerOn("8:00") then shutdown("20:00") sends power_time "8:00:0" and shut_time
        // "20:00:0".
        it_AlarmPower.putExtra("power_time", power_time);
        it_AlarmPower.putExtra("shut_time", time);
        it_AlarmPower.putExtra("repeat", repeat ? "true" : "false");

        it_AlarmPower.putExtra("effective", true);
        mContext.sendBroadcast(it_AlarmPower);
        // Stored only after the broadcast, so a later powerOn resends it.
        shutdown_time = time;
    }

    /*
     * 取消定时关机
     */
    public void cancelShutdown() {
        Intent it_AlarmPower = new Intent();
        it_AlarmPower.setAction("android.intent.action.auto_power_shut");
        it_AlarmPower.putExtra("power_type", 3);
        // Both times are sent as "0:0:0" and stored as such, so a later shutdown or powerOn call
        // does not resend a cancelled time.
        it_AlarmPower.putExtra("power_time", "0:0:0");
        it_AlarmPower.putExtra("shut_time", "0:0:0");

        it_AlarmPower.putExtra("effective", false);
        mContext.sendBroadcast(it_AlarmPower);
        power_time = "0:0:0";
        shutdown_time = "0:0:0";
    }

    /*
     * 设置定时开机
     * time格式为：时:分
     */
    public void powerOn(String time, boolean repeat) {
        time = time + ":0";
        Intent it_AlarmPower = new Intent();
        it_AlarmPower.setAction("android.intent.action.auto_power_shut");
        it_AlarmPower.putExtra("power_type", 3);
        it_AlarmPower.putExtra("power_time", time);
        // Mirrors shutdown: the stored shutdown time travels with the new power-on time.
        it_AlarmPower.putExtra("shut_time", shutdown_time);
        it_AlarmPower.putExtra("repeat", repeat ? "true" : "false");

        it_AlarmPower.putExtra("effective", true);
        mContext.sendBroadcast(it_AlarmPower);
        power_time = time;
    }
}
