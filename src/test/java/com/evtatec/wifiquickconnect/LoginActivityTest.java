/*
 * Checks LoginActivity both as the launcher entry and as the target of a captive-portal sign-in
 * intent. The first start sets default preferences and hosts a PortalFragment with a WebView. The
 * portal intent's data and extras reach the fragment's arguments and the stored use count.
 */
package com.evtatec.wifiquickconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
  @Test
  public void launcherIntentOpensSignInScreen() {
    Context app = RuntimeEnvironment.getApplication();
    // The package's launcher intent must resolve to LoginActivity.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

    assertEquals("WiFi Quick Login", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    // After the first start, tracker blocking is on and a default name entry exists.
    assertTrue(prefs.getBoolean("pref_block_trackers", false));
    assertTrue(prefs.contains("pref_default_name"));
    PortalFragment fragment = (PortalFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    assertNotNull(fragment.getView().findViewById(R.id.webView));
  }

  @Test
  public void portalIntentHandsItsDataToTheFragment() {
    Intent intent = new Intent(ConnectivityManager.ACTION_CAPTIVE_PORTAL_SIGN_IN, Uri.parse("http://portal.test/"))
        .putExtra("ssid", "Cafe").putExtra("portal", "http://portal.test/login")
        .putExtra("useCount", 7).putExtra("autoLaunch", true);
    // Only create() is run, which is enough for the fragment and its arguments to exist.
    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).create().get();

    Bundle args = activity.getFragmentManager().findFragmentById(R.id.container).getArguments();
    // The intent's data URI becomes URL, ssid becomes SSID and portal becomes REDIRECT.
    assertEquals("http://portal.test/", args.getString("URL"));
    assertEquals("Cafe", args.getString("SSID"));
    assertEquals("http://portal.test/login", args.getString("REDIRECT"));
    assertTrue(args.getBoolean("autoLaunch"));
    // No captivePortal argument is added when the intent carries no CaptivePortal extra.
    assertFalse(args.containsKey("captivePortal"));
    // The useCount extra of 7 is saved as the app's use count.
    assertEquals(7, AppPreferences.getUseCount(activity));
  }
}
