/*
 * Runs the app's raw JavaScript files for portal pages inside HtmlUnit, against a JavaScript
 * object named android, defined by the test, that records each bridge call as a string. Each test
 * serves a small page at BASE, adds that object, and runs preparepage, acceptandsubmit or
 * sendpage. It then compares the recorded calls, the resulting field values and the request the
 * page sent to the mock connection.
 */
package com.evtatec.wifiquickconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.htmlunit.MockWebConnection;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs the raw page scripts the way PortalFragment.loadJavascript does, against a stand-in android bridge. */
public class PortalScriptsJvmTest {

  private static final String BASE = "http://portal.example/";
  /**
   * The object returns fixed values for name, email and pass and an empty string for any other
   * field. It reports net1 as the network id, says passwords are shown, and keeps the last
   * report's HTML in html.
   */
  private static final String ANDROID = "var android = { calls: [], html: '',"
      + " values: { name: 'Ann', email: 'ann@example.org', pass: 'secret' },"
      + " getCheckID: function () { return 'net1'; },"
      + " getFieldValue: function (id, f, t) { this.calls.push('get:' + id + ':' + f + ':' + t); return this.values[f] || ''; },"
      + " setFieldValue: function (id, f, v) { this.calls.push('set:' + id + ':' + f + '=' + v); },"
      + " ShowPasswords: function () { return true; },"
      + " setPortal: function (b) { this.calls.push('portal:' + b); },"
      + " logStrategy: function (s, d) { this.calls.push('strategy:' + s + ':' + d); },"
      + " logError: function (e) { this.calls.push('error:' + e); },"
      + " sendErrorReport: function (h) { this.calls.push('report'); this.html = h; },"
      + " log: function (m) {} };";
  /**
   * Covers a field matched by name, one matched by id, one already filled, a password, a terms
   * checkbox and a submit button with id go.
   */
  private static final String LOGIN = "<form action='/go' method='post'>"
      + "<input type='text' name='name'><input type='email' id='email'>"
      + "<input type='text' name='room' value='12'><input type='password' name='pass'>"
      + "<input type='checkbox' name='terms'><input type='submit' id='go' value='Connect'></form>";

  private WebClient client;
  private MockWebConnection web;

  @Before
  public void setUp() {
    client = new WebClient();
    client.getOptions().setJavaScriptEnabled(true);
    client.getOptions().setCssEnabled(false);
    // Any script error throws, so a broken script fails the test instead of just leaving calls
    // missing.
    client.getOptions().setThrowExceptionOnScriptError(true);
    web = new MockWebConnection();
    // Any request other than BASE, such as a form post, gets this page.
    web.setDefaultResponse("<html><body>done</body></html>");
    client.setWebConnection(web);
  }

  @After
  public void tearDown() {
    client.close();
  }

  private HtmlPage load(String body) throws Exception {
    web.setResponse(new URL(BASE), "<html><body>" + body + "</body></html>");
    HtmlPage page = client.getPage(BASE);
    // The object is added after the page loads, so each load starts with a new, empty call list.
    page.executeJavaScript(ANDROID);
    return page;
  }

  /** Runs a script as the app does and returns the bridge calls it made, joined by '|'. */
  private String run(HtmlPage page, String name) throws Exception {
    // Emptying the array in place keeps the same object, so the Java list taken now also shows the
    // calls the script pushes afterwards.
    List<?> calls = (List<?>) page.executeJavaScript("android.calls.length = 0; android.calls").getJavaScriptResult();
    // Lines are joined with nothing between them, so each script must still work as a single line,
    // with no line comments and no reliance on line breaks ending statements.
    String js = String.join("", Files.readAllLines(Paths.get("src/main/res/raw/" + name + ".js")));
    assertFalse(name + " holds a %", js.contains("%"));
    page.executeJavaScript(js);
    return calls.stream().map(String::valueOf).collect(Collectors.joining("|"));
  }

  private String value(HtmlPage page, String expr) {
    return String.valueOf(page.executeJavaScript(expr).getJavaScriptResult());
  }

  @Test
  public void preparesThenAcceptsAndSubmitsLoginForm() throws Exception {
    HtmlPage page = load(LOGIN);
    String calls = run(page, "preparepage");
    assertTrue(calls, calls.endsWith("|portal:true"));
    // The portal report must come last and appear exactly once.
    assertEquals(calls, 1, calls.split("portal:").length - 1);
    assertTrue(calls, calls.contains("get:net1:email:email"));
    // The room field already holds 12, so the script never asks for it.
    assertFalse(calls, calls.contains(":room:"));
    assertFalse(calls, calls.contains("error"));
    assertEquals("Ann", value(page, "document.forms[0].name.value"));
    assertEquals("ann@example.org", value(page, "document.getElementById('email').value"));
    assertEquals("12", value(page, "document.forms[0].room.value"));
    // Because ShowPasswords answers true, the password field is switched to a text field.
    assertEquals("text", value(page, "document.forms[0].pass.type"));
    assertEquals("secret", value(page, "document.forms[0].pass.value"));

    HtmlInput terms = page.getElementByName("terms");
    calls = run(page, "acceptandsubmit");
    // Submitting ticks the checkbox, saves each field in page order, and then clicks the submit
    // button, reported by its id.
    assertTrue(terms.isChecked());
    assertEquals("set:net1:name=Ann|set:net1:email=ann@example.org|set:net1:room=12|set:net1:pass=secret"
        + "|strategy:CLICK_SUBMIT_BUTTON:go", calls);
    assertEquals(new URL(BASE + "go"), web.getLastWebRequest().getUrl());
    assertTrue(String.valueOf(web.getLastParameters()), web.getLastParameters().toString().contains("terms"));
  }

  @Test
  public void pageWithNothingToPressIsNoPortalAndFails() throws Exception {
    HtmlPage page = load("<p>You are online</p><input type='text' name='q'>");
    // The empty text field is still looked up, but with no button or accept link the page counts
    // as no portal, and submitting reports FAILED with no detail.
    assertEquals("get:net1:q:text|portal:false", run(page, "preparepage"));
    assertEquals("strategy:FAILED:", run(page, "acceptandsubmit"));
  }

  @Test
  public void acceptLinkMakesAPortalAndIsClicked() throws Exception {
    // A link with no accepting wording does not count as a portal.
    assertEquals("portal:false", run(load("<p>Hotel</p><a href='/about'>About us</a>"), "preparepage"));
    HtmlPage page = load("<p>Free Wi-Fi</p><a href='/grant?ok=1'>I agree \u2013 connect</a>");
    assertEquals("portal:true", run(page, "preparepage"));
    assertEquals("strategy:CLICK_LINK:a", run(page, "acceptandsubmit"));
    assertEquals(new URL(BASE + "grant?ok=1"), web.getLastWebRequest().getUrl());
  }

  @Test
  public void formWithSubmitHiddenByFieldGoesThroughPrototype() throws Exception {
    // The hidden input named submit hides the form's own submit method, so the script must call
    // the one on the form prototype, reported with the form's id.
    HtmlPage page = load("<form id='tos' action='/t' method='post'>"
        + "<input type='hidden' name='submit' value='1'><input type='checkbox' name='agree'></form>");
    assertEquals("strategy:SUBMIT_PROTOTYPE:tos", run(page, "acceptandsubmit"));
    assertEquals(new URL(BASE + "t"), web.getLastWebRequest().getUrl());
    assertTrue(web.getLastParameters().toString().contains("agree"));
  }

  @Test
  public void sendpageHandsOverTheHtml() throws Exception {
    HtmlPage page = load("<p id='marker'>Terms</p>");
    assertEquals("report", run(page, "sendpage"));
    String html = value(page, "android.html");
    // The report carries the serialised page, starting with the html element and including the
    // marker paragraph.
    assertTrue(html, html.startsWith("<html") && html.contains("<p id=\"marker\">Terms</p>"));
  }
}
