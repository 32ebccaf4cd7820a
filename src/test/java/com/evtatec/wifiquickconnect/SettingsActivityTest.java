/*
 * Robolectric tests of SettingsActivity. They cover its header list, up navigation to
 * LoginActivity, the backup notice on pause, the fragment each header opens, refusal of an unknown
 * fragment, and the summaries of form and about preferences. open builds the activity with a
 * fragment name in EXTRA_SHOW_FRAGMENT and returns the first fragment it holds.
 */
package com.evtatec.wifiquickconnect;

import static android.app.ActionBar.DISPLAY_HOME_AS_UP;
import static android.preference.PreferenceActivity.EXTRA_SHOW_FRAGMENT;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceActivity.Header;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
  /**
   * Inner classes have binary names joined with $, so S + "FormPrefFragment" names a class nested
   * in SettingsActivity.
   */
  static final String S = SettingsActivity.class.getName() + "$";

  static PreferenceFragment open(String name) {
    Intent i = new Intent(getApplication(), SettingsActivity.class).putExtra(EXTRA_SHOW_FRAGMENT, name);
    return (PreferenceFragment) buildActivity(SettingsActivity.class, i).setup().get()
        .getFragmentManager().getFragments().get(0);
  }

  @Test
  public void launchShowsHeadersAndUpLeadsToLoginTellingBackup() {
    SettingsActivity.launch(getApplication());
    // launch only starts an intent from the application, so the activity is built from the intent
    // Robolectric recorded.
    var c = buildActivity(SettingsActivity.class, shadowOf(getApplication()).getNextStartedActivity()).setup();
    var a = c.get();
    var l = a.getListAdapter();
    String t = "";
    for (int k = 0; k < l.getCount(); k++) t += ((Header) l.getItem(k)).getTitle(a.getResources()) + " ";
    // Each title is followed by a space, hence the trailing one after About.
    assertEquals("General Forms System About ", t);
    assertTrue((a.getActionBar().getDisplayOptions() & DISPLAY_HOME_AS_UP) > 0);
    a.onMenuItemSelected(0, new RoboMenuItem(android.R.id.home));
    assertTrue(a.isFinishing());
    assertEquals(LoginActivity.class.getName(), a.getParentActivityIntent().getComponent().getClassName());
    var b = shadowOf(new BackupManager(a));
    // Nothing is reported before the pause; pausing must mark the backup data changed.
    assertFalse(b.isDataChanged());
    c.pause();
    assertTrue(b.isDataChanged());
  }

  @Test
  public void eachHeaderOpensItsFragmentAndUnknownFragmentIsRefused() {
    var l = buildActivity(SettingsActivity.class).setup().get().getListAdapter();
    String[] keys = {"pref_autolaunch", "pref_default_email", "pref_debug_mode", "PREF_ABOUT_VERSION"};
    // Headers are taken in list order, with keys matched by index: the third, System, must open a
    // fragment holding pref_debug_mode.
    for (int k = 0; k < 4; k++) assertNotNull(open(((Header) l.getItem(k)).fragment).findPreference(keys[k]));
    assertThrows(IllegalArgumentException.class, () -> open("x.Evil"));
  }

  @Test
  public void formSummariesFollowTheirValues() {
    PreferenceManager.getDefaultSharedPreferences(getApplication()).edit()
        .putString("pref_default_email", "a@x.org").commit();
    var p = open(S + "FormPrefFragment").findPreference("pref_default_email");
    assertEquals("a@x.org", p.getSummary());
    // The listener must accept the change and update the summary to the new value.
    assertTrue(p.getOnPreferenceChangeListener().onPreferenceChange(p, "b@x.org"));
    assertEquals("b@x.org", p.getSummary());
  }

  @Test
  public void aboutShowsVersionAndroidAndUseCount() {
    AppPreferences.saveUseCount(getApplication(), 42);
    var f = open(S + "AboutPrefFragment");
    assertEquals("1.6.4", f.findPreference("PREF_ABOUT_VERSION").getSummary());
    assertEquals(Build.VERSION.RELEASE + " (35)", f.findPreference("PREF_ABOUT_ANDROID").getSummary());
    assertEquals("42", f.findPreference("PREF_ABOUT_USECOUNT").getSummary());
  }
}
