/*
 * Checks GPIO export, direction, write and read through GpioControlManager and the native library
 * on files under target/device, and checks that a pin with no files there gives -1 for each call.
 */
package com.android.api.gpio;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/** GPIO through the JNI library on the board's sysfs stand-in (target/device). */
@RunWith(RobolectricTestRunner.class)
public class GpioControlManagerTest {

    @Test
    public void exportDirectionWriteRead() throws Exception {
        GpioControlManager gpio = new GpioControlManager(RuntimeEnvironment.getApplication());
        // Unexporting first starts the pin from a clean state; this call is expected to return 0
        // as well.
        assertEquals(0, gpio.unExport(17));
        assertEquals(0, gpio.export(17));
        // The export file holds only the pin number, with no newline.
        assertEquals("17", new String(Files.readAllBytes(Paths.get("target/device/sys/class/gpio/export"))));
        assertEquals(0, gpio.direction(17, "out"));
        assertEquals(0, gpio.write(17, 1));
        assertEquals(1, gpio.read(17));
        assertEquals(0, gpio.write(17, 0));
        assertEquals(0, gpio.read(17));
    }

    @Test
    public void pinTheBoardLacksFails() {
        GpioControlManager gpio = new GpioControlManager(RuntimeEnvironment.getApplication());
        // Pin 99 has no files, so direction, write and read each return -1 instead of throwing.
        assertEquals(-1, gpio.direction(99, "out"));
        assertEquals(-1, gpio.write(99, 1));
        assertEquals(-1, gpio.read(99));
    }
}
