package com.evtatec.wifiquickconnect;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class CheckCaptivityService extends IntentService {

  public CheckCaptivityService() {
    super("CheckCaptivityService");
  }

  // Make sure call is synchronous with sleep/delays as required!
  private void runCaptivityCheck() {
    Context ctx = getApplicationContext();
    // Recheck the current network
    WifiNetwork current = WifiNetwork.getCurrent(ctx);
    int checkCount = 0;
    // Up to two retries 500 ms apart, so it waits about a second at most for the connection to
    // appear; an interrupt stops early.
    while ((current == null) && (checkCount < 2)) {
      checkCount++;
      Log.d("CheckCaptivityService", "Network not connected");
      // Wait another 0.5 seconds!
      try {
        Thread.sleep(500);
        current = WifiNetwork.getCurrent(ctx);
      } catch (InterruptedException e) {
        break;
      }
    }
    // Still not connected, so any stale captive notification is cleared.
    if (current == null) {
      Log.d("CheckCaptivityService", "Network not connected");
      NotificationHelper.cancelCaptiveNotification(ctx);
    }
    else {
      // A null result means not captive; any other result holds the portal details.
      CaptivePortalInfo portal = CaptivityChecker.check();
      if (portal != null) {
        if (AppPreferences.isAutolaunchEnabled(ctx)) {
          // Web Login should launch when CTS done
          Log.d("CheckCaptivityService", "We're captive - 3..2..1.. launch");
          // The pause lets the system finish its own connectivity check before the login screen
          // opens; if interrupted, the launch still happens.
          try {
            Thread.sleep(1500);
          } catch (InterruptedException e) {
            Log.e("CheckCaptivityService", "Interrupted", e);
          }
          Intent intent = new Intent(this, LoginActivity.class);
          // NEW_TASK is needed because a service starts this activity from outside any activity.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.putExtra("autoLaunch", true);
          startActivity(intent);
        } else if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) && (portal.isAndroidPortal())) {
          // OR on API 19 and below, Android may launch, so skip this for Android's portal pages on old systems only.
          Log.d("CheckCaptivityService", "Captive - but Android should spot it");
          NotificationHelper.cancelCaptiveNotification(ctx);
        } else {
          // Show notification
          Log.d("CheckCaptivityService", "Captivity detected");
          NotificationHelper.showCaptiveNotification(ctx, current.getValidSsid(), portal.getPortalUrl());
        }
      }
      else {
        // Hide Notification since we're not captive
        Log.d("CheckCaptivityService", "Not Captive");
        NotificationHelper.cancelCaptiveNotification(ctx);
      }
    }
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Without this check, a null action would make the switch throw.
    if (intent.getAction() == null) return;
    switch (intent.getAction()) {
      case "com.evtatec.wifiquickconnect.cancelnotification" :
        // Clear the notification (if any)
        NotificationHelper.cancelCaptiveNotification(this);
        break;
      case "com.evtatec.wifiquickconnect.checkcaptivity" :
        // Handle check (after a network change)
        runCaptivityCheck();
        break;
      default :
        Log.e("CheckCaptivityService", "Unexpected intent: " + intent.getAction());
    }
  }
}
