// Stand-in for a permissions library's handler: told whether the permission is granted.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class a_2 {

  public abstract void a();

  public abstract void b(Context context, ArrayList<String> deniedPermissions);
}
