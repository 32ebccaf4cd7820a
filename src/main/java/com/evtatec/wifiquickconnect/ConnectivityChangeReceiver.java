/*
 * Listens for Wi-Fi network state broadcasts and turns them into requests to
 * CheckCaptivityService. On a connect it may ask the service to run a captivity check, gated by
 * the platform check, the autolaunch setting and TooSoonChecker. On a disconnect it asks the
 * service to cancel the notification and records the time with TooSoonChecker. Duplicate
 * broadcasts are dropped through the shared state in MyApplication.isRepeatSsid.
 */
package com.evtatec.wifiquickconnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
  /**
   * Removes one pair of enclosing quotes, so "\"Cafe\"" becomes Cafe. A value two characters long
   * or shorter is returned unchanged, and a null SSID becomes a placeholder name.
   */
  private String getSsidName(WifiInfo wifiInfo) {
    String ssid = wifiInfo.getSSID();
    if (ssid == null) {
      ssid = "<Unknown Network>";
    }
    else {
      // Strip quoted names e.g. "SSID"
      if ((ssid.length() > 2) && (ssid.charAt(0) == '"') && (ssid.charAt(ssid.length() - 1) == '"'))
        ssid = ssid.substring(1, ssid.length() - 1); // strip enclosing quotes
    }
    return ssid;
  }

  private void handleStateChange(Context ctx, Intent intent) {
    if (intent.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) {
      NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
      int type = info.getType();
      // Broadcasts for non-Wi-Fi network types are ignored.
      if (type != ConnectivityManager.TYPE_WIFI) return;
      // Detailed state
      // OBTAINING_IPADDR
      // CAPTIVE_PORTAL_CHECK
      String detailState = info.getDetailedState().name();
      // The detailed-state name is compared with the last value passed to isRepeatSsid, so a
      // second identical state in a row, such as CONNECTED twice, stops here. Each call also
      // replaces the stored value.
      if (MyApplication.isRepeatSsid(detailState)) return;
      // Get SSID
      String ssid =   intent.hasExtra(WifiManager.EXTRA_WIFI_INFO) ?
                      getSsidName(intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO)) :
            "AnyNetwork";
      String action;
      if (info.isConnected()) {
        // With autolaunch off and this platform check true, the receiver only logs, and the slow
        // network check is left out of this main-thread callback.
        if (AppPreferences.isAtLeastMarshmallow() && (!AppPreferences.isAutolaunchEnabled(ctx))) {
          // On M+ without auto launch, leave it to Android's built-in support
          // NB: do not do captive check while still on the main thread
          action = "Connected - leaving to system";
        }
        else {
          // Check for captivity using Intent Service
          if (TooSoonChecker.checkNotTooSoon(ctx, ssid)) {
            action = "Connected - check for captivity";
            Log.d("ConnChangeReceiver", action);
            Intent serviceIntent = new Intent(ctx, CheckCaptivityService.class);
            serviceIntent.setAction("com.evtatec.wifiquickconnect.checkcaptivity");
            ctx.startService(serviceIntent);
            return;
          }
          else
            action = "Reconnected";
        }
      }
      else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
        action = "Disconnected";
        // Cancel any pending (connected) captivity alerts for removed networks
        Intent serviceIntent = new Intent(ctx, CheckCaptivityService.class);
        serviceIntent.setAction("com.evtatec.wifiquickconnect.cancelnotification");
        ctx.startService(serviceIntent);
        // Record for later 'too soon' checks
        TooSoonChecker.recordDisconnect(ctx);
      }
      else {
        // Intermediate states such as connecting are dropped without logging.
        return;
      }
      Log.d("ConnChangeReceiver", action);
    }
  }

  @Override
  public void onReceive(Context ctx, Intent intent) {
    String action = intent.getAction();
    if (action == null) return;
    // Only NETWORK_STATE_CHANGED_ACTION is handled; any other action is just logged.
    switch (action) {
      case WifiManager.NETWORK_STATE_CHANGED_ACTION:
        handleStateChange(ctx, intent);
        break;
      default:
        Log.d("ConnChangeReceiver", intent.toString());
    }
  }
}
