/*
 * Keeps a static application context, set in onCreate, for code that has no Context of its own. It
 * also reads Settings.Global values on platforms that support them and holds the last string
 * passed to isRepeatSsid.
 */
package com.evtatec.wifiquickconnect;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class MyApplication extends Application {

  @SuppressLint("StaticFieldLeak")
  private static Context appContext;
  private static String lastSsid = "";

  /**
   * Returns null if called before onCreate has run.
   */
  public static Context getAppContext() {
    return appContext;
  }
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static String getGlobalSetting(String setting) {
    // Settings.Global exists only from JELLY_BEAN_MR1, so older levels return null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
      return Settings.Global.getString(getAppContext().getContentResolver(), setting);
    // Not supported
    return null;
  }
  /**
   * Synchronized because lastSsid is static state shared by all callers. Passing "A", "A", "B"
   * returns false, true, false.
   */
  public static synchronized boolean isRepeatSsid(String newSsid) {
    // Used to help suppress multiple re-detects around the same time
    boolean result = newSsid.equals(lastSsid);
    lastSsid = newSsid;
    return result;

  }

  @Override
  public void onCreate() {
    appContext = getApplicationContext();
    super.onCreate();
  }
}
