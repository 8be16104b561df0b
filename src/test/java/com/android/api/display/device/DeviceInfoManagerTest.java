/*
 * Checks DeviceInfoManager's figures against values set through Robolectric shadows, or read
 * straight from this machine's /proc and /sys.
 */
package com.android.api.display.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void memoryInKiB() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 2147483648 bytes is 2 GiB; divided by 1024 that gives 2097152 KiB, and 1073741824 gives
        // 1048576.
        memoryInfo.totalMem = 2147483648L;
        memoryInfo.availMem = 1073741824L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        DeviceInfoManager info = new DeviceInfoManager(app);
        assertEquals(2097152, info.getTotalMem());
        assertEquals(1048576, info.getAvailMem());
    }

    @Test
    public void storageInKiB() {
        // Registers 1000 total blocks, 400 free and 300 available; the expected sizes are blocks
        // times block size divided by 1024, using the total and available counts.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 300);
        DeviceInfoManager info = new DeviceInfoManager(app);
        assertEquals(1000 * ShadowStatFs.BLOCK_SIZE / 1024, info.getStorageTotalSize());
        assertEquals(300 * ShadowStatFs.BLOCK_SIZE / 1024, info.getStorageAvailableSize());
    }

    @Test
    public void kernelVersionCpuCoresAndSerialOfThisMachine() throws Exception {
        DeviceInfoManager info = new DeviceInfoManager(app);
        // The kernel version has to match /proc/version byte for byte, trailing newline included.
        assertEquals(new String(Files.readAllBytes(Paths.get("/proc/version"))), info.getKernelVersion());
        // Counts the entries named cpu followed by a single digit, and that count is what the
        // manager's result is compared with.
        File[] cpus = new File("/sys/devices/system/cpu").listFiles((dir, name) -> name.matches("cpu[0-9]"));
        assertEquals(cpus.length, info.getNumberOfCPUCores());
        // The serial is set on the build shadow before it is read, so the manager has to read it
        // at call time.
        ShadowBuild.setSerial("SN-0042");
        assertEquals("SN-0042", info.getSerialNum());
    }
}
