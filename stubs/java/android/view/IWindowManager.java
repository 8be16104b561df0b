/*
 * Compile-only stand-in for the board framework's android.view.IWindowManager, which adds
 * setBarSlide (the Android 7 boards' slide-show status bar) to AOSP's interface; it holds just
 * that member, for DisplayControlManager. The main compile alone sees it, and no class file of it
 * is written, so Robolectric keeps AOSP's IWindowManager whole.
 */
package android.view;

import android.os.RemoteException;

public interface IWindowManager {
    void setBarSlide(boolean enable) throws RemoteException;
}
