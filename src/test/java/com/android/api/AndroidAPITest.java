/*
 * Checks that androidAPICreate returns one shared instance for the same application, reports
 * library version 1.5 and passes through the release string from Build.VERSION.
 */
package com.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidAPITest {

    @Test
    public void createGivesOneInstanceThatDelegatesToItsManagers() {
        Application app = RuntimeEnvironment.getApplication();
        AndroidAPI api = AndroidAPI.androidAPICreate(app);
        // assertSame demands the very same object from a second call, not just an equal one.
        assertSame(api, AndroidAPI.androidAPICreate(app));
        assertEquals("1.5", api.androidAPIVersion());
        assertEquals(Build.VERSION.RELEASE, api.devinfo_getAndroidVersion());
    }
}
