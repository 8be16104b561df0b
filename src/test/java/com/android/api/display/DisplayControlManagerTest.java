/*
 * Checks DisplayControlManager under Robolectric: rotation through system properties, a brightness
 * round trip, the navigation bar setting and broadcasts, window size from the display's real size,
 * and the backlight through the native library working on files under target/device.
 */
package com.android.api.display;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DisplayControlManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DisplayControlManager display = new DisplayControlManager(app);

    @Test
    public void rotationStoresAngleAndQuarterTurns() {
        // 270 is stored both as degrees and as 270 / 90 = 3 quarter turns, each in its own
        // property.
        assertEquals(0, display.setScreenRotation(270));
        assertEquals("270", SystemProperties.get("persist.sys.hw.rotation"));
        assertEquals("3", SystemProperties.get("persist.sys.rotation.einit"));
        assertEquals(270, display.getScreenRotation());

        // 45 is refused with -1, and both properties keep what the 270 call wrote.
        assertEquals(-1, display.setScreenRotation(45));
        assertEquals("270", SystemProperties.get("persist.sys.hw.rotation"));
        assertEquals("3", SystemProperties.get("persist.sys.rotation.einit"));
    }

    @Test
    public void brightness() {
        display.setScreenBrightness(120);
        // A value set is read back unchanged.
        assertEquals(120, display.getScreenBrightness());
    }

    @Test
    public void statusBar() throws Exception {
        display.hideNavBar(true);
        // hideNavBar(true) stores 1 in the always_hide_bar setting and also sends the first
        // broadcast checked below.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "always_hide_bar"));
        display.setNavBar(true);
        display.setNavBar(false);
        // Broadcasts in the order they were sent: the always-hide change, then show for
        // setNavBar(true), then hide for setNavBar(false).
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("action.ALWAYS_HIDE_STATUSBAR_CHENAGE", sent.get(0).getAction());
        assertEquals("action.SHOW_STATUSBAR", sent.get(1).getAction());
        assertEquals("action.HIDE_STATUSBAR", sent.get(2).getAction());
    }

    @Test
    public void windowSizeIsTheDisplaysRealSize() {
        // The real size is set on the default display's shadow; the manager has to report exactly
        // 1280 by 800.
        ShadowDisplay shadowDisplay = shadowOf(ShadowDisplay.getDefaultDisplay());
        shadowDisplay.setRealWidth(1280);
        shadowDisplay.setRealHeight(800);
        assertEquals(1280, display.getWindowWidth());
        assertEquals(800, display.getWindowHeight());
    }

    /** Backlight through the JNI library on the board's sysfs stand-in (target/device). */
    @Test
    public void backlightOffAndOn() {
        // 0 means success from the native calls; the backlight then reads 0 while off and 1 while
        // on.
        assertEquals(0, display.screenBacklightOff());
        assertEquals(0, display.getScreenBacklight());
        assertEquals(0, display.screenBacklightOn());
        assertEquals(1, display.getScreenBacklight());
    }
}
