/*
 * Tests the serial-port manager against a socat pseudo-terminal pair: the manager opens ttyA, and
 * the test reads and writes ttyB as the device at the other end. Each test starts its own socat
 * and waits for both links to appear; teardown closes ttyA and stops socat. Receive loops are
 * counted by finding threads whose stack holds an onWorkerThread frame, which shows whether
 * stopping or closing a port ends them.
 */
package com.android.api.uart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Serial ports on a socat pseudo-terminal pair, the stand-in for a null-modem cable to a device. */
@RunWith(RobolectricTestRunner.class)
public class UartControlManagerTest {
    private final String ttyA = new File("target/ttyA").getAbsolutePath();
    private final String ttyB = new File("target/ttyB").getAbsolutePath();
    private Process socat;
    private UartControlManager uart;

    @Before
    public void startCable() throws Exception {
        // raw with echo=0 lets bytes pass unchanged and keeps each end from echoing what it writes
        // back to itself. inheritIO sends socat's errors to the test output.
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + ttyA, "pty,raw,echo=0,link=" + ttyB)
                .inheritIO().start();
        // socat creates the links asynchronously, so the setup polls for up to 10 seconds before
        // giving up.
        long deadline = System.currentTimeMillis() + 10000;
        while (!new File(ttyA).exists() || !new File(ttyB).exists()) {
            assertTrue("socat made no pty pair", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        uart = new UartControlManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopCable() throws Exception {
        // Called even when the test already closed the port or never opened it.
        uart.uartClose(ttyA);
        socat.destroy();
        // Waits for socat to exit so the next test's setup starts a fresh pair.
        socat.waitFor();
    }

    @Test
    public void openSendReceiveStopClose() throws Exception {
        assertTrue(uart.uartOpen(ttyA, 115200));
        assertTrue(uart.uartIsOpen(ttyA));

        uart.uartSend(ttyA, "ping".getBytes());
        try (FileInputStream device = new FileInputStream(ttyB)) {
            byte[] got = new byte[4];
            int n = 0;
            long deadline = System.currentTimeMillis() + 5000;
            // Reads only when available() is positive, so a lost byte cannot block the test; after
            // 5 seconds got keeps its zero bytes and the comparison fails.
            while (n < got.length && System.currentTimeMillis() < deadline) {
                n += device.available() > 0 ? device.read(got, n, got.length - n) : 0;
            }
            assertEquals("ping", new String(got));
        }

        BlockingQueue<ReceiveDataBean> received = new LinkedBlockingQueue<>();
        // The callback runs on the receive thread; the blocking queue lets the test thread wait
        // for it.
        uart.uartReceive(ttyA, received::add);
        try (FileOutputStream device = new FileOutputStream(ttyB)) {
            device.write("pong".getBytes());
            // poll gives null after 5 seconds, and the next line then fails on it.
            ReceiveDataBean bean = received.poll(5, TimeUnit.SECONDS);
            assertEquals(ttyA, bean.mNode);
            assertArrayEquals("pong".getBytes(), bean.mReceiveData);

            uart.uartStopReceive(ttyA);
            // Gives the loop time to see the stop before the late bytes are written.
            Thread.sleep(300);
            device.write("late".getBytes());
            assertNull(received.poll(1, TimeUnit.SECONDS));
        }

        uart.uartClose(ttyA);
        assertFalse(uart.uartIsOpen(ttyA));
    }

    /** Waits up to two seconds until count receive loops run, and gives the number running. */
    private static long awaitReceiveLoops(long count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 2000;
        long running;
        while ((running = Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getMethodName().contains("onWorkerThread"))).count()) != count
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        return running;
    }

    @Test
    public void receiveLoopsEndOnStopAndOnClose() throws Exception {
        assertTrue(uart.uartOpen(ttyA, 115200));
        uart.uartReceive(ttyA, bean -> { });
        assertEquals(1, awaitReceiveLoops(1));
        // A second receive on the same node; one stop below must leave no loop, whether this call
        // added a loop or replaced the first.
        uart.uartReceive(ttyA, bean -> { });
        Thread.sleep(300); // time for the second loop to start
        uart.uartStopReceive(ttyA);
        assertEquals(0, awaitReceiveLoops(0));

        uart.uartReceive(ttyA, bean -> { });
        assertEquals(1, awaitReceiveLoops(1));
        // Closing alone, without a stop, must also end the loop.
        uart.uartClose(ttyA);
        assertEquals(0, awaitReceiveLoops(0));
    }

    @Test
    public void missingNodeOrUnknownBaudRateFailsToOpen() {
        assertFalse(uart.uartOpen(new File("target/ttyNone").getAbsolutePath(), 115200));
        // The node exists here, so only the unsupported rate makes the open fail.
        assertFalse(uart.uartOpen(ttyA, 12345));
        assertFalse(uart.uartIsOpen(ttyA));
    }

    @Test
    public void listsSerialDevices() {
        // Lists the host's real devices, so the test needs at least one /dev/tty node on the
        // machine.
        List<String> devices = uart.getUartDevices();
        assertFalse(devices.isEmpty());
        for (String device : devices) {
            assertTrue(device, device.startsWith("/dev/tty") && new File(device).exists());
        }
    }
}
