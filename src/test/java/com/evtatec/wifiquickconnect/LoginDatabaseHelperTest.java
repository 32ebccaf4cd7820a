/*
 * Checks that LoginDatabaseHelper stores one value per network and field, replaces it when it
 * changes, and asks BackupManager for a backup only when stored data changes. It also checks that
 * the backup agent's helpers cover the logins database file and the default shared preferences.
 */
package com.evtatec.wifiquickconnect;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.backup.BackupManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import java.io.File;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginDatabaseHelperTest {
  Context app = getApplication();
  LoginDatabaseHelper db = new LoginDatabaseHelper(app);

  @After
  public void close() {
    db.close();
  }

  int backups() {
    // Counts the dataChanged calls recorded by the shadow BackupManager.
    return shadowOf(new BackupManager(app)).getDataChangedCount();
  }

  @Test
  public void savedValueIsFoundAsksForBackupOnceAndNewValueReplaces() {
    db.saveValue("net", "name", "Ann");
    // Saving the same value again leaves the backup count at 1.
    db.saveValue("net", "name", "Ann");
    assertEquals(1, backups());
    assertEquals("Ann", db.findValue("net", "name"));
    assertNull(db.findValue("net", "email"));
    assertNull(db.findValue("cafe", "name"));
    db.saveValue("net", "name", "Bob");
    assertEquals(2, backups());
    assertEquals("Bob", db.findValue("net", "name"));
    // Replacing Ann with Bob updates the existing row, so the entry table holds a single row.
    assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "entry"));
  }

  @Test
  public void backupAgentCoversTheDatabaseAndDefaultPreferences() throws Exception {
    var g = Robolectric.buildBackupAgent(BackupAgent.class).create().get();
    // The agent's dispatcher keeps its helpers in a private map, read here by reflection under the
    // keys database and sharedPrefs.
    Map<String, Object> h = getField(g.getDispatcher(), "mHelpers");
    var f = h.get("database");
    db.saveValue("net", "name", "Ann");
    // Both sides are made canonical so that different spellings of the same path still compare
    // equal.
    assertEquals(app.getDatabasePath("logins.sqlite").getCanonicalFile(),
        new File((File) getField(f, "mFilesDir"), ((String[]) getField(f, "mFiles"))[0]).getCanonicalFile());
    assertArrayEquals(new String[] {PreferenceManager.getDefaultSharedPreferencesName(app)},
        getField(h.get("sharedPrefs"), "mPrefGroups"));
  }
}
