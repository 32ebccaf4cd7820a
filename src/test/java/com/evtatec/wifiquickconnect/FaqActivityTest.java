/*
 * Starts FaqActivity through a subclass that records navigateUpTo. It then checks the toolbar
 * title, the up option, the FAQ asset loaded in the WebView, and that Home navigates up to
 * LoginActivity.
 */
package com.evtatec.wifiquickconnect;

import static android.app.ActionBar.DISPLAY_HOME_AS_UP;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toolbar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {
  // Robolectric records no navigateUpTo: this subclass, under FaqActivity's manifest entry, does.
  public static class Sub extends FaqActivity {
    Intent up;

    @Override public boolean navigateUpTo(Intent i) { up = i; return true; }
  }

  @Test
  public void showsFaqPageWithTitleAndUpToLogin() throws Exception {
    var pm = getApplication().getPackageManager();
    var ai = pm.getActivityInfo(new ComponentName(getApplication(), FaqActivity.class), 0);
    // Renaming the manifest entry to the subclass lets Robolectric start Sub with FaqActivity's
    // declared settings.
    ai.name = Sub.class.getName();
    shadowOf(pm).addOrUpdateActivity(ai);
    var a = buildActivity(Sub.class).setup().get();

    assertEquals("FAQ", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
    assertTrue((a.getActionBar().getDisplayOptions() & DISPLAY_HOME_AS_UP) > 0);
    assertEquals("file:///android_asset/faq.htm",
        shadowOf((WebView) a.findViewById(R.id.faqWebView)).getLastLoadedUrl());
    // Selecting android.R.id.home goes through the activity's menu handling and must end in
    // navigateUpTo.
    a.onMenuItemSelected(0, new RoboMenuItem(android.R.id.home));
    assertEquals(LoginActivity.class.getName(), a.up.getComponent().getClassName());
  }
}
