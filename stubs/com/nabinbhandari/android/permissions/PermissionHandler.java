// Stand-in for a permissions library's handler: told whether the permission is granted.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

  public abstract void onGranted();

  public abstract void onDenied(Context context, ArrayList<String> deniedPermissions);
}
