/*
 * Registers the data the platform backup service saves and restores for the app, and lets other
 * code ask for a new backup pass.
 */
package com.evtatec.wifiquickconnect;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.util.Log;

/*
BackupAgent backs up :
- SharedPreferences
- The Logins Database
 */

public class BackupAgent extends BackupAgentHelper {
  static void notifyDataChanged(Context context) {
    Log.d("BackupAgent", "NotifyDataChanged");
    // dataChanged only schedules a backup with the system. The backup runs later through the
    // helpers that onCreate registers.
    BackupManager bm = new BackupManager(context);
    bm.dataChanged();
  }

  @Override
  public void onCreate() {
    Log.d("BackupAgent", "Created BackupAgent");
    // HACK: access db directly - needs adjustment if path changes!
    FileBackupHelper fhelper = new FileBackupHelper(this, "../databases/logins.sqlite");
    addHelper("database", fhelper);
    // shared preferences
    String spkg = getPackageName() + "_preferences";
    SharedPreferencesBackupHelper shpref = new SharedPreferencesBackupHelper(this, spkg);
    addHelper("sharedPrefs", shpref);
  }
}
