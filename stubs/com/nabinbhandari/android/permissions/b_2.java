// Stand-in for a permissions library's check: reports the system's grant state, no dialog.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public final class b_2 {

  private b_2() {
  }

  public static void a(Context context, String permission, int rationaleResId, a_2 handler) {
    if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
      handler.a();
    } else {
      ArrayList<String> denied = new ArrayList<>();
      denied.add(permission);
      handler.b(context, denied);
    }
  }
}
