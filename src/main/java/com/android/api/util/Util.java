/*
 * Helpers for the board: run shell commands through su, install and uninstall packages through
 * PackageInstaller, and check the platform, Android release and uid. Both root helpers use
 * startRootShell, which writes the command plus exit to su's standard input, then read standard
 * output to its end before waitFor. Install and uninstall return nothing; their outcome arrives
 * only as the ACTION_INSTALL_STATUS broadcast to this package.
 */
package com.android.api.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Process;
import android.os.SystemProperties;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 系统工具：root命令、静默安装/卸载、平台判断
 */
public class Util {
    public static final String TAG = "Util";
    private static final String ACTION_INSTALL_STATUS = "com.android.api.action.INSTALL_STATUS";

    /**
     * The board's platform, read once when the class loads.
     */
    public static final boolean isRK3288 = "rk3288".equals(SystemProperties.get("ro.board.platform"));

    public static boolean isAndroid7() {
        // True only for API levels 24 and 25.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    public static boolean isSystemUid() {
        // Process.SYSTEM_UID is 1000, so this is true only when the app runs as the system user.
        return Process.myUid() == Process.SYSTEM_UID;
    }

    /**
     * Runs cmd in a root shell and returns its exit code, or -1 when su can't be started or the
     * wait fails. What the command prints is dropped.
     */
    public static int execRootCmdSilent(String cmd) {
        try {
            java.lang.Process process = startRootShell(cmd);
            // Output is read to its end before waitFor; a child whose output pipe fills up unread
            // would block, and waitFor would never return.
            readAll(process.getInputStream());
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "execRootCmdSilent: " + cmd, e);
            return -1;
        }
    }

    /**
     * Runs cmd in a root shell and returns what it printed, trimmed; "" on failure.
     */
    public static String retRootCommandResult(String cmd) {
        try {
            java.lang.Process process = startRootShell(cmd);
            String result = readAll(process.getInputStream());
            // The exit code is ignored and only standard output is read, so a failing command
            // still returns whatever it printed, and its error output is lost.
            process.waitFor();
            return result.trim();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "retRootCommandResult: " + cmd, e);
            return "";
        }
    }

    private static java.lang.Process startRootShell(String cmd) throws IOException {
        // exec throws IOException when su can't be started, and each caller turns that into its
        // failure value.
        java.lang.Process process = Runtime.getRuntime().exec("su");
        OutputStream os = process.getOutputStream();
        // The trailing exit ends the shell after cmd. Closing stdin gives the shell end of input,
        // so the caller's read reaches the end of the stream. The bytes use the default charset.
        os.write((cmd + "\nexit\n").getBytes());
        os.close();
        return process;
    }

    /**
     * 静默安装：PackageInstaller会话写入APK后提交
     */
    public static void silentInstall(Context context, String apkPath) {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        try {
            // A full-install session; the APK is written into it as base.apk, and length -1 means
            // the size is not known in advance.
            int sessionId = installer.createSession(new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            PackageInstaller.Session session = installer.openSession(sessionId);
            try (InputStream in = new FileInputStream(apkPath);
                 OutputStream out = session.openWrite("base.apk", 0, -1)) {
                copy(in, out);
                // fsync makes sure the written bytes are on disk before commit hands the session
                // to the installer.
                session.fsync(out);
            }
            // commit returns at once; success or failure arrives later through the status
            // broadcast.
            session.commit(statusSender(context));
            session.close();
        } catch (IOException | RuntimeException e) {
            // Failures are only logged; the caller sees no error.
            Log.e(TAG, "silentInstall: " + apkPath, e);
        }
    }

    /**
     * 静默卸载
     */
    public static void silentUninstall(Context context, String packageName) {
        context.getPackageManager().getPackageInstaller().uninstall(packageName, statusSender(context));
    }

    private static IntentSender statusSender(Context context) {
        Intent intent = new Intent(ACTION_INSTALL_STATUS).setPackage(context.getPackageName());
        // Install and uninstall share request code 0 and so share one PendingIntent; FLAG_MUTABLE
        // lets the installer add its status extras to the intent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE).getIntentSender();
    }

    public static String loadFileAsString(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        }
    }

    /**
     * 旋转角度变更后，替换开机logo
     */
    public static void copyNKLogo(int degrees) {
        // degrees goes into the file name as it is, so 90 copies nk_logo_90.bmp. When no such file
        // exists, cp only returns a nonzero code, and that code is dropped.
        execRootCmdSilent("cp /system/media/nk_logo_" + degrees + ".bmp /data/local/nk_logo.bmp");
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // Decoded with the platform default charset.
        return out.toString();
    }

    /**
     * Copies in 8 KiB chunks until read returns -1; neither stream is closed here, so the callers
     * own both.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
