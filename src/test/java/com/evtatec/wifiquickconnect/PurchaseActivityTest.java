/*
 * Robolectric tests of PurchaseActivity. Each test builds the activity and drives it by a click, a
 * shadow on c, direct calls to its a methods or an activity result. Each then checks the blurb
 * text, the button state and the hidden-buy preference together through shows.
 */
package com.evtatec.wifiquickconnect;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import b.b.a.a.a.c;
import b.b.a.a.a.h;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
  /**
   * Prefixing "" turns the CharSequence from getText into a String, so assertEquals compares text
   * rather than object types.
   */
  static void shows(Activity a, String text, boolean enabled, boolean hidden) {
    assertEquals(text, "" + ((TextView) a.findViewById(R.id.blurb)).getText());
    assertEquals(enabled, a.findViewById(R.id.purchase_button).isEnabled());
    assertEquals(hidden, AppPreferences.isBuyHidden(a));
  }

  @Test
  public void buyingWithUnpaidBillingEndsUnavailable() {
    var a = buildActivity(PurchaseActivity.class).setup().get();
    shows(a, a.getString(R.string.purchase_blurb), true, false);
    a.findViewById(R.id.purchase_button).performClick();
    // Code 2 is the response that c.a(Activity, String) hands its handler; the button ends
    // disabled, but buying is not hidden.
    shows(a, "Buying is not available at the moment (code 2).", false, false);
  }

  /** Makes the billing stand-in report the product as owned, for the test below alone. */
  @Implements(c.class)
  public static class ShadowOwningBilling {
    /**
     * Robolectric intercepts the method of c with the same name and parameter types, so this must
     * stay c(String).
     */
    @Implementation
    protected boolean c(String productId) {
      return true;
    }
  }

  /**
   * Robolectric applies shadows only to instrumented classes, and b.b.a.a.a is not instrumented by
   * default, hence instrumentedPackages.
   */
  @Test
  @Config(shadows = ShadowOwningBilling.class, instrumentedPackages = "b.b.a.a.a")
  public void ownedProductShowsAlreadyOwnedAndHidesBuying() {
    shows(buildActivity(PurchaseActivity.class).setup().get(), "You already own it. Thank you!", false, true);
  }

  @Test
  public void billingAnswersShowTheirMessages() {
    var a = buildActivity(PurchaseActivity.class).setup().get();
    // After 0, 1 and an OK result under c.REQUEST_CODE, the starting blurb and an enabled button
    // must remain.
    a.a(0, null);
    a.a(1, null);
    shadowOf(a).callOnActivityResult(c.REQUEST_CODE, Activity.RESULT_OK, null);
    shows(a, a.getString(R.string.purchase_blurb), true, false);
    a.a(5, null);
    shows(a, "The purchase failed (code 5).", false, false);
    a.a(7, null);
    shows(a, "You already own it. Thank you!", false, true);
  }

  @Test
  public void completedPurchaseThanksAndHidesBuying() {
    var a = buildActivity(PurchaseActivity.class).setup().get();
    a.a("paid", new h());
    shows(a, "Thank you for buying WiFi Quick Login!", false, true);
  }
}
