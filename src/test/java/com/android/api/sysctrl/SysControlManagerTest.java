/*
 * Tests that the system-control manager turns reboot, shutdown and power-on calls into broadcasts
 * with one shared action, and sends installs and uninstalls either to the pm command through su or
 * to a PackageInstaller session. Robolectric records every broadcast in the order it was sent, and
 * the tests read them back by position. The timed cases check what each message carries, including
 * that a scheduled power-on and shutdown each repeat the other's current time, and that a cancel
 * clears both.
 */
package com.android.api.sysctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SysControlManagerTest {
    /**
     * Action that sent() requires of every power broadcast it reads back.
     */
    private static final String POWER_ACTION = "android.intent.action.auto_power_shut";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SysControlManager sys = new SysControlManager(app);

    /**
     * Returns the broadcast at position index in sending order, and fails the test unless it used
     * POWER_ACTION.
     */
    private Intent sent(int index) {
        Intent intent = shadowOf(app).getBroadcastIntents().get(index);
        assertEquals(POWER_ACTION, intent.getAction());
        return intent;
    }

    @Test
    public void rebootAndShutdownNow() {
        sys.rebootNow();
        sys.shutdownNow();
        // The default of 0 makes a missing power_type extra fail; immediate reboot is type 1 and
        // immediate shutdown type 2.
        assertEquals(1, sent(0).getIntExtra("power_type", 0));
        assertEquals(2, sent(1).getIntExtra("power_type", 0));
    }

    @Test
    public void timedRebootThenCancel() {
        sys.reboot("8:30", true);
        sys.cancelReboot();
        Intent reboot = sent(0);
        assertEquals(4, reboot.getIntExtra("power_type", 0));
        // "8:30" goes out with a seconds field of 0 added, and repeat is sent as the string
        // "true", not as a boolean.
        assertEquals("8:30:0", reboot.getStringExtra("shut_time"));
        assertEquals("true", reboot.getStringExtra("repeat"));
        assertTrue(reboot.getBooleanExtra("effective", false));
        assertEquals(4, sent(1).getIntExtra("power_type", 0));
        // A cancel reuses type 4 and only flips effective to false.
        assertFalse(sent(1).getBooleanExtra("effective", true));
    }

    @Test
    public void powerOnAndShutdownCarryEachOthersTime() {
        sys.powerOn("7:05", false);
        sys.shutdown("22:15", true);
        sys.cancelShutdown();
        Intent shutdown = sent(1);
        assertEquals(3, shutdown.getIntExtra("power_type", 0));
        assertEquals("7:05:0", shutdown.getStringExtra("power_time"));
        assertEquals("22:15:0", shutdown.getStringExtra("shut_time"));
        assertEquals("true", shutdown.getStringExtra("repeat"));
        Intent cancel = sent(2);
        // A cancel zeroes both times rather than keeping the power-on time.
        assertEquals("0:0:0", cancel.getStringExtra("power_time"));
        assertEquals("0:0:0", cancel.getStringExtra("shut_time"));
        assertFalse(cancel.getBooleanExtra("effective", true));

        // a cancelled time is not sent again with the next one
        sys.powerOn("6:30", false);
        assertEquals("0:0:0", sent(3).getStringExtra("shut_time"));
        sys.shutdown("23:00", false);
        // The power-on time 6:30 is still held and goes out with the next shutdown.
        assertEquals("6:30:0", sent(4).getStringExtra("power_time"));
    }

    /** pm is the board command's stand-in, stubs/bin/pm, which logs its arguments to PM_LOG. */
    @Test
    public void installAndUninstallGoToPmThroughSu() throws Exception {
        // PM_LOG must be set in the test environment; if it is unset, Paths.get receives null and
        // the test fails.
        Path log = Paths.get(System.getenv("PM_LOG"));
        // Deleting the log first leaves only this test's three pm calls in it.
        Files.deleteIfExists(log);
        // The apostrophe in the file name checks that the path reaches pm unchanged after passing
        // through su.
        String apk = new File("target/it's.apk").getAbsolutePath();
        Files.write(Paths.get(apk), new byte[]{1});
        String missing = new File("target/missing.apk").getAbsolutePath();

        sys.installApplication(apk);
        sys.uninstallApplication("com.example.app");
        // A missing file is still handed to pm, so no existence check happens before the call.
        sys.installApplication(missing);

        assertEquals(Arrays.asList("install -r " + apk, "uninstall com.example.app", "install -r " + missing),
                Files.readAllLines(log));
        // pm's own failure is not -1, so no fallback broadcast follows
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void localInstallCommitsAPackageInstallerSession() throws Exception {
        String apk = new File("target/local.apk").getAbsolutePath();
        Files.write(Paths.get(apk), new byte[]{0x50, 0x4b, 3, 4});
        // The missing file comes first, and only one status broadcast is expected, so it yields no
        // session status.
        sys.installApplicationLocal(new File("target/missing.apk").getAbsolutePath());
        sys.installApplicationLocal(apk);
        // Runs the main looper's queued work so that the committed session finishes and its status
        // is sent.
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> status = shadowOf(app).getBroadcastIntents();
        assertEquals(1, status.size());
        // the session's status receiver is sent once the committed session finishes
        assertEquals("com.android.api.action.INSTALL_STATUS", status.get(0).getAction());

        sys.uninstallApplicationLocal("com.example.app");
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // The uninstall goes through PackageInstaller with a status receiver, which the shadow
        // records per package.
        assertNotNull(shadowOf(installer).getLastUninstalledStatusReceiver("com.example.app"));
    }
}
