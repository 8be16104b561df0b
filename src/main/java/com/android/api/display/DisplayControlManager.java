/*
 * Controls the display through an app Context: screen size comes from the default display's real
 * metrics, bar visibility and brightness go through Settings.System values and broadcast intents,
 * and rotation and backlight go to system properties or AndroidNative calls. The only state is the
 * Context passed to the constructor, used for settings, broadcasts and the WindowManager lookup.
 * No call order is required.
 */
package com.android.api.display;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.IWindowManager;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.android.api.AndroidNative;
import com.android.api.util.Util;

public class DisplayControlManager {

	private Context mContext;
	private static final String TAG = "DisplayControlManager";

	public DisplayControlManager(Context context) {

		mContext = context;

	}

	/**
	 * getRealMetrics reports the full panel size without subtracting system bars, so a 1920x1080
	 * landscape panel returns 1920 even while a bar is shown.
	 */
	public int getWindowWidth() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(dm);
		return dm.widthPixels;
	}

	public int getWindowHeight() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * statusbar_show defaults to 1, so a device that never wrote it reports the bar as shown; any
	 * other value, such as 0 or 2, reports hidden.
	 */
	public Boolean getNavBar() {
		int ret = Settings.System.getInt(mContext.getContentResolver(), "statusbar_show", 1);
		if(ret == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only broadcasts show or hide and does not itself write statusbar_show, the value getNavBar
	 * reads; a null argument throws when unboxed.
	 */
	public void setNavBar(Boolean bar_state) {
		Intent show = new Intent("action.SHOW_STATUSBAR");
		Intent hide = new Intent("action.HIDE_STATUSBAR");
		if(bar_state) {
			mContext.sendBroadcast(show);
		} else {
			mContext.sendBroadcast(hide);
		}
	}

	/**
	 * The setting is written before the broadcast goes out, so receivers of the change intent can
	 * read the new always_hide_bar value.
	 */
	public void hideNavBar(Boolean flag) {
		Settings.System.putInt(mContext.getContentResolver(), "always_hide_bar", flag ? 1 : 0);
		Intent always_hide = new Intent("action.ALWAYS_HIDE_STATUSBAR_CHENAGE");
		mContext.sendBroadcast(always_hide);
	}

	public void setNavBarSlideShow(boolean flag) {
		IWindowManager wm = WindowManagerGlobal.getWindowManagerService();

		try {
			wm.setBarSlide(flag);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns 0 on success or -1 for an angle other than 0, 90, 180 or 270 on the property path;
	 * the second property stores degrees divided by 90, so 270 writes "3". On the native path the
	 * native result is returned unchanged.
	 */
	public int setScreenRotation(int degrees) {
		if(Util.isAndroid7()) {
			return AndroidNative.setScreenRotationNative(degrees);
		} else {
			switch (degrees) {
				case 0:
					SystemProperties.set("persist.sys.hw.rotation","0");
					SystemProperties.set("persist.sys.rotation.einit","0");
					break;
				case 90:
					SystemProperties.set("persist.sys.hw.rotation","90");
					SystemProperties.set("persist.sys.rotation.einit","1");
					break;
				case 180:
					SystemProperties.set("persist.sys.hw.rotation","180");
					SystemProperties.set("persist.sys.rotation.einit","2");
					break;
				case 270:
					SystemProperties.set("persist.sys.hw.rotation","270");
					SystemProperties.set("persist.sys.rotation.einit","3");
					break;
				default:
					Log.w(TAG,"setScreenRotation: unknown rotation angle "+degrees);
					return -1;
			}
		// Reached only for a valid angle, since the default case returns first.
		Util.copyNKLogo(degrees);
		}
		return 0;
	}

	/**
	 * Parses the same property setScreenRotation writes, with "0" when it is unset.
	 */
	public int getScreenRotation() {
		if(Util.isAndroid7()) {
			return AndroidNative.getScreenRotationNative();
		} else {
			return  Integer.parseInt(SystemProperties.get("persist.sys.hw.rotation", "0"));
		}
	}

	/**
	 * A read failure yields 0, the same value a stored 0 gives.
	 */
	public int getScreenMode(){
		int modeValue = 0;
		try {
			modeValue = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return modeValue;
	}

	public void setScreenMode(int mode) {
		try {
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getScreenBrightness(){
		int brightnessValue = 0;
		try {
			brightnessValue = Settings.System.getInt(mContext.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return brightnessValue;
	}

	public void setScreenBrightness(int NewBrightness){
		try {
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, NewBrightness);
		}
		catch ( Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * The backlight calls go to AndroidNative regardless of Util.isAndroid7 and return its int as
	 * is.
	 */
	public int getScreenBacklight() {
		return AndroidNative.getScreenBacklightNative();
	} 
	
	public int screenBacklightOn() {
		return AndroidNative.screenBacklightOnNative();
	} 
	
	public int screenBacklightOff() {
		return AndroidNative.screenBacklightOffNative();
	} 
}
