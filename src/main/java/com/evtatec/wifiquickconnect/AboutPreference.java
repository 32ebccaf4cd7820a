/*
 * A preference that sets its own summary from its key when it is created. Each recognized key gets
 * its summary from one of three helpers: a fixed version string, the platform release with its SDK
 * level, or the use count read from AppPreferences.
 */
package com.evtatec.wifiquickconnect;

import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;

import java.util.Locale;

public class AboutPreference extends Preference {
  private String getAndroidSummary(Context context) {
    // Formats as the release string followed by the SDK integer in parentheses, for example "X
    // (21)" when the release is "X" and the level is 21. Locale.US keeps the digits in ASCII.
    return String.format(Locale.US, "%s (%d)", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
  }

  private String getUseCountSummary(Context context) {
    return Integer.toString(AppPreferences.getUseCount(context));
  }

  private String getVersionSummary(Context context) {
    return "1.6.4";
  }

  public AboutPreference(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Set the summary depending on which About item we are
    String about_type = getKey();
    switch (about_type) {
      case "PREF_ABOUT_VERSION":
        setSummary(getVersionSummary(context));
        break;
      case "PREF_ABOUT_ANDROID":
        setSummary(getAndroidSummary(context));
        break;
      case "PREF_ABOUT_USECOUNT":
        setSummary(getUseCountSummary(context));
        break;
      // An unknown key only logs an error, and the summary stays as the XML defines it.
      default:
        Log.e("AboutPreference", "Unrecognized About preference: " + getKey());
    }
  }
}
