/*
 * Drives LoginActivity and its PortalFragment under Robolectric with a simulated Wi-Fi connection.
 * The tests play the page scripts and the WebView by calling the JsHelper bridge and the
 * WebViewClient directly. They check the toolbar subtitle, the last URL loaded, the main button's
 * text and state, toasts, notifications, started activities and menu items. Location permission is
 * granted before each test unless the test denies it. Helpers keep the controller, activity,
 * WebView, bridge and client from the last start in fields, so start or onWifi must run before any
 * of them is used.
 */
package com.evtatec.wifiquickconnect;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.net.ConnectivityManager.ACTION_CAPTIVE_PORTAL_SIGN_IN;
import static android.net.ConnectivityManager.EXTRA_CAPTIVE_PORTAL;
import static android.net.http.SslError.SSL_EXPIRED;
import static android.net.http.SslError.SSL_UNTRUSTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.CaptivePortal;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toolbar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PortalFragmentTest {
  private static final String P = "http://portal.test/login";
  /**
   * Prefix of the URL loaded to check for a portal; tests compare with startsWith because more
   * text follows it.
   */
  private static final String FOX = "http://fox.portal-check.example/?q=";
  private static final String ASSET = "file:///android_asset/";
  private final Application app = RuntimeEnvironment.getApplication();
  private ActivityController<LoginActivity> ac;
  private LoginActivity a;
  private WebView w;
  private JsHelper js;
  private WebViewClient c;

  private void start(Intent i) {
    ac = Robolectric.buildActivity(LoginActivity.class, i).setup();
    a = ac.get();
    w = a.findViewById(R.id.webView);
    // This is the bridge the page scripts call, registered on the WebView under the name android.
    js = (JsHelper) shadowOf(w).getJavascriptInterface("android");
    c = shadowOf(w).getWebViewClient();
  }

  private void onWifi(Intent i) {
    TestWifi.connect("Cafe", -55);
    start(i);
  }

  private void captivated() {
    onWifi(new Intent());
    // Acts as the page script reporting that it found a portal.
    js.setPortal(true);
    idle();
  }

  private static void idle() {
    // Advances the main looper by two seconds so that posted and delayed work from the bridge and
    // the receivers runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  private void pref(String k, boolean v) {
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(k, v).commit();
  }

  private String url() {
    return shadowOf(w).getLastLoadedUrl();
  }

  private Button btn() {
    return a.findViewById(R.id.theButton);
  }

  private String sub() {
    return String.valueOf(((Toolbar) a.findViewById(R.id.toolbar)).getSubtitle());
  }

  private Menu menu() {
    Menu m = new RoboMenu(a);
    a.getMenuInflater().inflate(R.menu.login, m);
    a.getFragmentManager().findFragmentById(R.id.container).onPrepareOptionsMenu(m);
    return m;
  }

  private Intent select(int id) {
    a.onOptionsItemSelected(new RoboMenuItem(id));
    return shadowOf(a).getNextStartedActivity();
  }

  private void send(Intent i) {
    a.sendBroadcast(i);
    idle();
  }

  private static Intent net(boolean on) {
    return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        .putExtra(WifiManager.EXTRA_NETWORK_INFO, TestWifi.info(on));
  }

  private SslErrorHandler ssl(int e) {
    SslErrorHandler h = new SslErrorHandler();
    // The error is reported for the portal URL with a made-up certificate, and the returned
    // handler records whether the client proceeded or cancelled.
    c.onReceivedSslError(w, h, new SslError(e, new SslCertificate("a", "b", "c", "d"), P));
    return h;
  }

  private NotificationManager nm() {
    return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  @Before
  public void grantLocation() {
    shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
  }

  @Test
  public void wifiShowsNetworkAndLoadsPortal() {
    onWifi(new Intent().putExtra("portal", P));

    assertEquals("Cafe -55 dBm", sub());
    assertEquals(P, url());
    // Tracker blocking is on by default, so the portal is requested with a DNT header of 1.
    assertEquals("1", shadowOf(w).getLastAdditionalHttpHeaders().get("DNT"));
    // Long-click stays off unless debug mode is set.
    assertFalse(btn().isLongClickable());
  }

  @Test
  public void asksForLocationAndChecksOnceGranted() {
    shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
    onWifi(new Intent());

    // With location denied, the fragment asks for the permission and loads nothing.
    assertEquals(ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    assertNull(url());
    shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
    // After the grant, pausing and resuming makes the fragment read the network and start the
    // check.
    ac.pause().resume();
    assertEquals("Cafe -55 dBm", sub());
    assertTrue(url().startsWith(FOX));
  }

  @Test
  public void noWifiOffersWifiSettings() {
    TestWifi.disconnect();
    start(new Intent());

    assertEquals("No Wi-Fi network", sub());
    assertEquals(ASSET + "nowifi.htm", url());
    assertEquals("Wi-Fi settings", btn().getText().toString());
    assertTrue(btn().isEnabled());
  }

  @Test
  public void portalIsRecognisedAndFilled() {
    captivated();

    assertTrue(btn().isEnabled());
    assertEquals("Connect", btn().getText().toString());
    assertEquals("Tap Connect to sign in", ShadowToast.getTextOfLatestToast());
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_default_name", "Ann").commit();
    // With no saved value for the field, the default name preference fills the name field.
    assertEquals("Ann", js.getFieldValue("n1", "name", "text"));
    js.setFieldValue("n1", "name", "Bob");
    assertEquals("Bob", js.getFieldValue("n1", "name", "text"));
    // A field with neither a saved value nor a default comes back as an empty string, not null.
    assertEquals("", js.getFieldValue("n1", "room", "text"));
    // Entered values must not appear in the bridge's log output.
    for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("JsHelper"))
      assertFalse(l.msg, l.msg.contains("Ann") || l.msg.contains("Bob"));
    assertTrue(js.ShowPasswords());
    pref("pref_show_passwords", false);
    assertFalse(js.ShowPasswords());
  }

  @Test
  public void notAPortalDisablesConnectAndRefreshChecksAgain() {
    captivated();
    // A later report of no portal disables Connect.
    js.setPortal(false);
    idle();

    assertFalse(btn().isEnabled());
    assertTrue(menu().findItem(R.id.menu_item_purchase).isEnabled());
    // Loading a blank page first means any check URL seen afterwards must come from the refresh.
    w.loadUrl("about:blank");
    select(R.id.menu_item_refresh);
    assertTrue(url().startsWith(FOX));
  }

  @Test
  public void connectSubmitsCountsOnceAndToastsStrategy() {
    captivated();
    btn().performClick();
    // A second tap leaves the use count at 1.
    btn().performClick();

    assertEquals(1, AppPreferences.getUseCount(app));
    // Connect runs the submit script through a javascript: URL.
    assertTrue(url().startsWith("javascript:"));
    js.logStrategy("CLICK_SUBMIT_BUTTON", "go");
    assertEquals("Clicking submit button go", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void failedOrUnknownStrategyLetsUserRetry() {
    captivated();
    btn().performClick();
    // A new page starting after the submit, followed by an unknown strategy and then FAILED,
    // returns the button to Connect so the user can try again.
    c.onPageStarted(w, P, null);
    js.logStrategy("NO_SUCH_STRATEGY", "x");
    js.logStrategy("FAILED", "");
    idle();

    assertEquals("Connect", btn().getText().toString());
    // only CAPTIVATED re-checks on Back
    w.loadUrl("about:blank");
    a.onBackPressed();
    assertFalse(a.isFinishing());
    assertTrue(url().startsWith(FOX));
  }

  @Test
  public void closeFinishesSuggestsBuyingAndDismissesPortal() {
    boolean[] told = {false};
    // This binder records any transaction, which is how the test sees that the CaptivePortal it
    // wraps was told about the close.
    Binder b = new Binder() {
      @Override
      protected boolean onTransact(int code, Parcel d, Parcel r, int f) {
        told[0] = true;
        return true;
      }
    };
    // With a use count of 11, closing posts notification 2.
    start(new Intent(ACTION_CAPTIVE_PORTAL_SIGN_IN).putExtra("useCount", 11)
        .putExtra(EXTRA_CAPTIVE_PORTAL, new CaptivePortal(b)));
    a.findViewById(R.id.closeButton).performClick();

    assertTrue(a.isFinishing());
    assertNotNull(shadowOf(nm()).getNotification(2));
    assertTrue(told[0]);
  }

  @Test
  public void closeWithBuyingHiddenPostsNothing() {
    // With setShowBuy set to true, the same close at use count 11 posts no notification at all.
    AppPreferences.setShowBuy(app, true);
    start(new Intent().putExtra("useCount", 11));
    a.findViewById(R.id.closeButton).performClick();

    assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());
  }

  @Test
  public void backRechecksPortalThenLeaves() {
    captivated();
    w.loadUrl("about:blank");
    // On a portal page, the first Back re-checks and keeps the screen open; the second Back
    // finishes the activity.
    a.onBackPressed();

    assertFalse(a.isFinishing());
    assertTrue(url().startsWith(FOX));
    a.onBackPressed();
    assertTrue(a.isFinishing());
  }

  @Test
  public void menuOpensItsScreens() {
    // A use count of 10 saved before start is enough for the review item to be shown and enabled.
    AppPreferences.saveUseCount(app, 10);
    captivated();
    Menu m = menu();

    assertTrue(m.findItem(R.id.menu_item_purchase).isEnabled());
    assertTrue(m.findItem(R.id.menu_item_review).isEnabled());
    assertTrue(m.findItem(R.id.menu_item_review).isVisible());
    assertEquals(SettingsActivity.class.getName(), select(R.id.menu_item_preferences).getComponent().getClassName());
    assertEquals(PurchaseActivity.class.getName(), select(R.id.menu_item_purchase).getComponent().getClassName());
    assertEquals(FaqActivity.class.getName(), select(R.id.menu_item_faq).getComponent().getClassName());
    Intent s = select(R.id.menu_item_share);
    assertEquals(Intent.ACTION_CHOOSER, s.getAction());
    assertEquals(Intent.ACTION_SEND, ((Intent) s.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    assertEquals("market", select(R.id.menu_item_review).getData().getScheme());
  }

  @Test
  public void menuWhileCheckingDisablesBuyAndReview() {
    onWifi(new Intent());
    Menu m = menu();

    // While the first check is still running, buying and review are disabled and review is hidden.
    assertFalse(m.findItem(R.id.menu_item_purchase).isEnabled());
    assertFalse(m.findItem(R.id.menu_item_review).isEnabled());
    assertFalse(m.findItem(R.id.menu_item_review).isVisible());
  }

  @Test
  public void mainPageErrorOffersRefresh() {
    onWifi(new Intent());
    c.onPageStarted(w, P, null);
    // An error for an image, not for the page being loaded, leaves the button on Loading portal…
    // and keeps the check page in place.
    c.onReceivedError(w, -2, "lookup", "http://img.test/a.png");

    assertEquals("Loading portal…", btn().getText().toString());
    assertTrue(url().startsWith(FOX));
    // The same error for the main page shows the error asset and turns the button into Refresh,
    // which starts a new check.
    c.onReceivedError(w, -2, "lookup", P);
    assertEquals(ASSET + "portalerror.htm", url());
    assertEquals("Refresh", btn().getText().toString());
    assertTrue(btn().isEnabled());
    btn().performClick();
    assertTrue(url().startsWith(FOX));
  }

  @Test
  public void sslAndAuthErrorsFollowSettings() {
    onWifi(new Intent());

    // By default both untrusted and expired certificates cancel the load; the ignore setting makes
    // an untrusted one proceed.
    assertTrue(shadowOf(ssl(SSL_UNTRUSTED)).wasCancelCalled());
    assertTrue(shadowOf(ssl(SSL_EXPIRED)).wasCancelCalled());
    pref("pref_ignore_sslerrors", true);
    assertTrue(shadowOf(ssl(SSL_UNTRUSTED)).wasProceedCalled());
    boolean[] cancelled = {false};
    // Even when the handler offers stored credentials, the client cancels the HTTP auth request.
    c.onReceivedHttpAuthRequest(w, new HttpAuthHandler() {
      @Override
      public boolean useHttpAuthUsernamePassword() {
        return true;
      }

      @Override
      public void cancel() {
        cancelled[0] = true;
      }
    }, "portal.test", "realm");
    assertTrue(cancelled[0]);
  }

  @Test
  public void trackersAreBlocked() {
    onWifi(new Intent());

    // Known tracker hosts get a small response typed by the requested file: an image for .gif and
    // a script for .js. Other hosts return null and load normally.
    assertEquals("image/png", c.shouldInterceptRequest(w, "http://www.google-analytics.com/x.gif").getMimeType());
    assertEquals("text/javascript", c.shouldInterceptRequest(w, "http://tracker.doubleclick.net/a.js").getMimeType());
    assertNull(c.shouldInterceptRequest(w, "http://portal.test/a.js"));
  }

  @Test
  public void trackersPassWhenBlockingIsOff() {
    // Set before starting so the fragment reads it on its first load.
    pref("pref_block_trackers", false);
    onWifi(new Intent());

    assertTrue(url().startsWith(FOX));
    assertFalse(shadowOf(w).getLastAdditionalHttpHeaders().containsKey("DNT"));
    assertNull(c.shouldInterceptRequest(w, "http://www.google-analytics.com/x.gif"));
  }

  @Test
  public void debugLongClickSendsProblemReport() {
    pref("pref_debug_mode", true);
    onWifi(new Intent());

    assertTrue(btn().isLongClickable());
    // In debug mode a long press runs a page-capture script. The HTML handed back is sent through
    // a chooser wrapping a mail intent whose text holds the page.
    btn().performLongClick();
    assertTrue(url().startsWith("javascript:"));
    assertEquals("Preparing problem report…", ShadowToast.getTextOfLatestToast());
    js.sendErrorReport("<html>x</html>");
    Intent i = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, i.getAction());
    Intent mail = i.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("<html>x</html>"));
  }

  @Test
  public void followsWifiWhileOpen() {
    onWifi(new Intent());
    TestWifi.connect("Cafe", -70);
    // An RSSI change broadcast refreshes the signal strength shown in the subtitle.
    send(new Intent(WifiManager.RSSI_CHANGED_ACTION));

    assertEquals("Cafe -70 dBm", sub());
    TestWifi.disconnect();
    // Losing Wi-Fi shows the no-Wi-Fi page but keeps a manually opened screen; reconnecting starts
    // a new check.
    send(net(false));
    assertEquals(ASSET + "nowifi.htm", url());
    assertFalse(a.isFinishing());
    TestWifi.connect("Cafe", -60);
    send(net(true));
    assertTrue(url().startsWith(FOX));
  }

  @Test
  public void autoLaunchedScreenClosesWhenWifiDrops() {
    // When the screen was opened by auto-launch, it finishes as soon as Wi-Fi drops.
    onWifi(new Intent().putExtra("autoLaunch", true));
    TestWifi.disconnect();
    send(net(false));

    assertTrue(a.isFinishing());
  }
}
