/*
 * Robolectric tests of the app's rule helpers, sharing the application context and its default
 * shared preferences. They cover the per-network cooldown of TooSoonChecker, TrackerBlocker's URL
 * filter, DefaultFieldResolver's choice of a saved value for a form field, how WifiNetwork reads
 * the connection, and AppPreferences' defaults, use count and buy flag.
 */
package com.evtatec.wifiquickconnect;

import static android.net.Uri.parse;
import static com.evtatec.wifiquickconnect.AppPreferences.*;
import static com.evtatec.wifiquickconnect.DefaultFieldResolver.getDefaultFieldValue;
import static com.evtatec.wifiquickconnect.TooSoonChecker.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
  private final Context c = RuntimeEnvironment.getApplication();

  @Test
  public void cooldownIsPerSsidAndShorterInDebugMode() {
    // Times are in seconds here: a last check at now - 601 clears the normal cooldown, while now -
    // 61 clears it only in debug mode.
    long now = System.currentTimeMillis() / 1000;
    recordInteraction(c, "Cafe");
    assertFalse(checkNotTooSoon(c, "Cafe"));
    assertTrue(checkNotTooSoon(c, "Home"));
    saveLastCheck(c, "Cafe", now - 601);
    assertTrue(checkNotTooSoon(c, "Cafe"));
    // An interaction recorded with a null SSID makes Cafe too soon again, though Cafe's own last
    // check is 601 seconds old.
    recordInteraction(c, null);
    assertFalse(checkNotTooSoon(c, "Cafe"));
    saveLastCheck(c, "Cafe", now - 61);
    assertFalse(checkNotTooSoon(c, "Cafe"));
    // commit() writes synchronously, so the very next check already sees debug mode.
    PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean("pref_debug_mode", true).commit();
    assertTrue(checkNotTooSoon(c, "Cafe"));
  }

  @Test
  public void trackerBlockerBlocksListedDomainsPatternsAndIcons() {
    TrackerBlocker b = TrackerBlocker.getInstance();
    // Scheme and host are matched regardless of case, and a subdomain of a listed domain counts.
    assertTrue(b.isUnwanted(parse("HTTPS://X.ScorecardResearch.com/p")));
    assertTrue(b.isUnwanted(parse("https://www.google-analytics.com/collect")));
    // A favicon on a web host is unwanted, but a file URI with the same path is not.
    assertTrue(b.isUnwanted(parse("http://portal.example/favicon.ico")));
    assertFalse(b.isUnwanted(parse("http://login.example/")));
    assertFalse(b.isUnwanted(parse("file:///sdcard/favicon.ico")));
  }

  @Test
  public void defaultFieldValueByTypeThenName() {
    PreferenceManager.getDefaultSharedPreferences(c).edit().putString("pref_default_name", "Ann")
        .putString("pref_default_email", "a@b.c").putString("pref_default_phone", "555")
        .putString("pref_default_zip", "9000").commit();
    // Arguments are field name, then type; a known type wins over the name and is matched
    // regardless of case, as TEL gives the phone value.
    assertEquals("555", getDefaultFieldValue(c, "name", "TEL"));
    assertEquals("a@b.c", getDefaultFieldValue(c, "name", "email"));
    // With a plain text type the name decides, and variants such as LastName, e-mail, telephone
    // and postcode are recognised.
    assertEquals("Ann", getDefaultFieldValue(c, "LastName", "text"));
    assertEquals("a@b.c", getDefaultFieldValue(c, "e-mail", "text"));
    assertEquals("555", getDefaultFieldValue(c, "telephone", "text"));
    assertEquals("9000", getDefaultFieldValue(c, "postcode", "text"));
    assertEquals("", getDefaultFieldValue(c, "comment", "text"));
  }

  @Test
  public void wifiNetworkStripsOnePairOfQuotesAndFlagsUnknownNetworks() {
    TestWifi.connect("Cafe", -50);
    // Per TestWifi, getSSID() reports Cafe in quotes, and stripping one pair gives Cafe; a name
    // set with quotes keeps its inner pair.
    assertEquals("Cafe", WifiNetwork.getCurrent(c).getValidSsid());
    WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
    WifiInfo w = TestWifi.wifiInfo("\"Cafe\"", -50);
    shadowOf(wm).setConnectionInfo(w);
    assertEquals("\"Cafe\"", WifiNetwork.getCurrent(c).getValidSsid());
    // Network id -1 marks the connection unknown: invalid, with an empty SSID.
    shadowOf(w).setNetworkId(-1);
    WifiNetwork n = WifiNetwork.getCurrent(c);
    assertFalse(n.isValid());
    assertEquals("", n.getValidSsid());
    w = ShadowWifiInfo.newInstance();
    shadowOf(w).setNetworkId(1);
    shadowOf(wm).setConnectionInfo(w);
    assertFalse(WifiNetwork.getCurrent(c).isValid());
    TestWifi.disconnect();
    assertNull(WifiNetwork.getCurrent(c));
    assertTrue(WifiNetwork.ofSsid("Home").isValid());
    assertEquals("Home", WifiNetwork.ofSsid("Home").getValidSsid());
    assertEquals("\"", WifiNetwork.ofSsid("\"").getValidSsid());
  }

  @Test
  public void preferencesClampCountInvertBuyFlagAndKeepDefaults() {
    assertFalse(isAutolaunchEnabled(c) || isIgnoringSslErrors(c) || isDebugMode(c) || isBuyHidden(c));
    assertTrue(isShowingPasswords(c) && isShowingImages(c) && isBlockingTrackers(c));
    // A negative count is stored as 0, and incrementUseCount returns the new count.
    saveUseCount(c, -5);
    assertEquals(0, getUseCount(c));
    assertEquals(1, incrementUseCount(c));
    assertEquals(1, getUseCount(c));
    setShowBuy(c, true);
    assertTrue(isBuyHidden(c));
    setShowBuy(c, false);
    assertFalse(isBuyHidden(c));
  }
}
