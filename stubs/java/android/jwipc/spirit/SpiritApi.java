/*
 * Compile-only stand-in for the board framework's android.jwipc.spirit.SpiritApi (the Android 7
 * boards' install service), with just the members SysControlManager calls. The board's own
 * framework supplies the real class at run time; no class file of this one is packaged.
 */
package android.jwipc.spirit;

import android.content.Context;

public class SpiritApi {
    public SpiritApi(Context context) {
    }

    public void installApplication(String apkPath) {
    }
}
