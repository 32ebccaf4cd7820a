/*
 * Tests the captivity check against a local HTTP server that answers the probe path with a status
 * code and an optional Location header chosen by each test. The system captive-portal server
 * setting points at that server and a Wi-Fi network is connected before each test. Each test then
 * runs the service's intent handler directly or calls CaptivityChecker.check, and inspects
 * notification 1, the started activities or the returned portal URL.
 */
package com.evtatec.wifiquickconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckCaptivityServiceTest {
  private static final String PORTAL = "http://portal.test/login";
  private final Application app = RuntimeEnvironment.getApplication();
  private final NotificationManager nm = app.getSystemService(NotificationManager.class);
  private HttpServer server;
  /**
   * These are volatile because the server's handler thread reads them while the test thread sets
   * them through serve.
   */
  private volatile int code;
  private volatile String location;

  @Before
  public void startServer() throws IOException {
    // Port 0 lets the system pick a free port, which port() reads back later.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/generate_204", x -> {
      if (location != null) x.getResponseHeaders().set("Location", location);
      // A length of -1 sends the status with no response body.
      x.sendResponseHeaders(code, -1);
      x.close();
    });
    server.start();
    // Only the host and port are stored here, yet the check still reaches this server's probe
    // path, as the URL expected in the last test shows.
    Settings.Global.putString(app.getContentResolver(), "captive_portal_server", "127.0.0.1:" + port());
    TestWifi.connect("Cafe", -55);
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  private int port() {
    return server.getAddress().getPort();
  }

  private void serve(int c, String loc) {
    code = c;
    location = loc;
  }

  private void handle(String action) {
    Intent i = new Intent(app, CheckCaptivityService.class).setAction("com.evtatec.wifiquickconnect." + action);
    // The service is created and onHandleIntent is called directly on the test thread, so the
    // whole check finishes before this method returns.
    Robolectric.buildService(CheckCaptivityService.class, i).create().get().onHandleIntent(i);
  }

  private Notification captive() {
    return shadowOf(nm).getNotification(1);
  }

  @Test
  public void portalFoundPostsSignInNotification() {
    serve(302, PORTAL);
    handle("checkcaptivity");
    Notification n = captive();
    Intent login = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    assertEquals(PORTAL, login.getDataString());
    assertEquals("Cafe", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }

  @Test
  public void autoLaunchOpensSignInScreenInstead() {
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_autolaunch", true).commit();
    serve(302, PORTAL);
    handle("checkcaptivity");
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    assertTrue(started.getBooleanExtra("autoLaunch", false));
    // With auto-launch on, the sign-in screen is started and notification 1 is not posted.
    assertNull(captive());
  }

  @Test
  public void notCaptiveOffWifiOrCancelClearsNotification() {
    serve(204, null);
    nm.notify(1, new Notification());
    handle("checkcaptivity");
    assertNull(captive());
    serve(302, PORTAL);
    // A 302 would otherwise post a notification, so its absence here comes only from being off
    // Wi-Fi.
    TestWifi.disconnect();
    nm.notify(1, new Notification());
    handle("checkcaptivity");
    assertNull(captive());
    nm.notify(1, new Notification());
    handle("cancelnotification");
    assertNull(captive());
  }

  @Test
  public void checkTreats204AndErrorsAsOpenAndOtherAnswersAsPortal() {
    String url = "http://127.0.0.1:" + port() + "/generate_204";
    serve(204, null);
    assertNull(CaptivityChecker.check());
    serve(302, PORTAL);
    assertEquals(PORTAL, CaptivityChecker.check().getPortalUrl());
    serve(302, null);
    // A redirect without a Location header, like a plain 200, still counts as a portal, and the
    // probe URL itself is reported as the portal URL.
    assertEquals(url, CaptivityChecker.check().getPortalUrl());
    serve(200, null);
    assertEquals(url, CaptivityChecker.check().getPortalUrl());
    // With the server stopped the request fails, and a failed request is treated as no portal.
    server.stop(0);
    assertNull(CaptivityChecker.check());
  }
}
