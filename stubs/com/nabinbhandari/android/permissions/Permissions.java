// Stand-in for a permissions library's check: reports a held permission at once; otherwise asks the
// system for it from the given activity (after a rationale toast where one is due) and reports the
// answer when that activity is next resumed.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

public final class Permissions {

  private Permissions() {
  }

  public static void check(Context context, String permission, int rationaleResId,
                           PermissionHandler handler) {
    if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
      handler.onGranted();
      return;
    }
    // The cast throws for a context that is not an activity; the library asks from its own
    // activity, so any context works there.
    Activity activity = (Activity) context;
    if (activity.shouldShowRequestPermissionRationale(permission)) {
      // A toast replaces the library's rationale dialog.
      Toast.makeText(activity, rationaleResId, Toast.LENGTH_LONG).show();
    }
    Application application = activity.getApplication();
    application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityResumed(Activity resumed) {
        if (resumed != activity) {
          return;
        }
        application.unregisterActivityLifecycleCallbacks(this);
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
          handler.onGranted();
        } else {
          ArrayList<String> denied = new ArrayList<>();
          denied.add(permission);
          handler.onDenied(activity, denied);
        }
      }

      @Override
      public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) {
          application.unregisterActivityLifecycleCallbacks(this);
        }
      }

      @Override
      public void onActivityCreated(Activity created, Bundle savedInstanceState) {
      }

      @Override
      public void onActivityStarted(Activity started) {
      }

      @Override
      public void onActivityPaused(Activity paused) {
      }

      @Override
      public void onActivityStopped(Activity stopped) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
      }
    });
    activity.requestPermissions(new String[] {permission}, 0);
  }
}
