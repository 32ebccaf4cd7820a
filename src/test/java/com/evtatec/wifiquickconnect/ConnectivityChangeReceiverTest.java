/*
 * Broadcasts Wi-Fi network-state changes and checks which service intent, if any, the receiver
 * starts. A connect starts a captivity check only when auto-launch is on, the SSID is not a repeat
 * and its last check is not recent. A disconnect starts a cancel, and non-Wi-Fi networks start
 * nothing.
 */
package com.evtatec.wifiquickconnect;

import static android.net.wifi.WifiManager.EXTRA_NETWORK_INFO;
import static android.net.wifi.WifiManager.EXTRA_WIFI_INFO;
import static android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangeReceiverTest {
  private static final String CHECK = "com.evtatec.wifiquickconnect.checkcaptivity";
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void forgetLastState() {
    // Called with an empty name before each test, and again between sends below, so an SSID seen
    // earlier does not make the next connect count as a repeat.
    MyApplication.isRepeatSsid("");
  }

  private void autoLaunch() {
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_autolaunch", true).commit();
  }

  // getSSID() returns the name quoted, as on a device
  private Intent send(NetworkInfo info, String ssid) {
    app.sendBroadcast(new Intent(NETWORK_STATE_CHANGED_ACTION).putExtra(EXTRA_NETWORK_INFO, info)
        .putExtra(EXTRA_WIFI_INFO, TestWifi.wifiInfo(ssid, -55)));
    // Idling the main looper runs the receiver before the started service is read.
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(app).getNextStartedService();
  }

  private String action(NetworkInfo info, String ssid) {
    Intent started = send(info, ssid);
    return started == null ? null : started.getAction();
  }

  @Test
  public void wifiConnectStartsCaptivityCheck() {
    autoLaunch();
    Intent started = send(TestWifi.info(true), "Cafe");
    assertEquals(CheckCaptivityService.class.getName(), started.getComponent().getClassName());
    assertEquals(CHECK, started.getAction());
  }

  @Test
  public void connectChecksOnlyWithAutoLaunchOnceAndNotTooSoon() {
    NetworkInfo up = TestWifi.info(true);
    // Without auto-launch, a connect starts nothing.
    assertNull(action(up, "Cafe"));
    autoLaunch();
    // The same SSID right after the last send counts as a repeat and is skipped.
    assertNull(action(up, "Cafe"));
    MyApplication.isRepeatSsid("");
    // A last check for this SSID stamped now, in seconds, makes the next connect too soon.
    AppPreferences.saveLastCheck(app, "Cafe", System.currentTimeMillis() / 1000);
    assertNull(action(up, "Cafe"));
    MyApplication.isRepeatSsid("");
    // A different SSID has no recent check, so it gets checked.
    assertEquals(CHECK, action(up, "Bar"));
  }

  @Test
  public void disconnectCancelsNotificationAndOtherNetworksAreIgnored() {
    assertEquals("com.evtatec.wifiquickconnect.cancelnotification", action(TestWifi.info(false), "Cafe"));
    autoLaunch();
    MyApplication.isRepeatSsid("");
    // A connected mobile network is ignored even with auto-launch on.
    assertNull(action(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED), "Cafe"));
  }
}
