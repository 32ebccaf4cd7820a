/*
 * Wi-Fi state helpers for the tests. connect marks the shadow ConnectivityManager's Wi-Fi
 * NetworkInfo connected or disconnected, and given an SSID it gives the shadow WifiManager a
 * WifiInfo made by wifiInfo. disconnect is connect with a null SSID.
 */
package com.evtatec.wifiquickconnect;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Puts the Robolectric device on a Wi-Fi network, or off it. */
class TestWifi {
  static NetworkInfo info(boolean connected) {
    // The 0 is the subtype and true marks the network available; only the two states follow
    // connected.
    return ShadowNetworkInfo.newInstance(
        connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true,
        connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
  }

  /** getSSID() reports the name in quotes, as a device does. */
  static WifiInfo wifiInfo(String ssid, int rssi) {
    WifiInfo wifi = ShadowWifiInfo.newInstance();
    shadowOf(wifi).setSSID(ssid);
    shadowOf(wifi).setRssi(rssi);
    // Any id but -1 will do; RulesTest shows that -1 makes WifiNetwork treat the connection as
    // unknown.
    shadowOf(wifi).setNetworkId(1);
    return wifi;
  }

  static void connect(String ssid, int rssi) {
    Context app = RuntimeEnvironment.getApplication();
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ssid != null));
    // Disconnecting leaves the WifiManager's last connection info in place; only the NetworkInfo
    // changes.
    if (ssid != null) {
      shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
          .setConnectionInfo(wifiInfo(ssid, rssi));
    }
  }

  static void disconnect() {
    connect(null, 0);
  }
}
