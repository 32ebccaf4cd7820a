// Stand-in for a billing processor that answers unpaid: it owns nothing and never buys (a
// purchase ends with response 2, billing unavailable).
package b.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class c {
  public static final int REQUEST_CODE = 2061;

  public interface c_2 {
    void a(int responseCode, Throwable error);

    void a(String productId, h details);

    void e();

    void f();
  }

  private c_2 handler;
  private boolean initialized;

  private c(c_2 handler) {
    this.handler = handler;
  }

  public static boolean a(Context context) {
    return true;
  }

  public static c a(Context context, String licenseKey, c_2 handler) {
    return new c(handler);
  }

  public void c() {
    initialized = true;
    if (handler != null) {
      handler.e();
    }
  }

  public boolean d() {
    return initialized;
  }

  public boolean c(String productId) {
    return false;
  }

  public void a(Activity activity, String productId) {
    if (handler != null) {
      handler.a(2, null);
    }
  }

  public boolean a(int requestCode, int resultCode, Intent data) {
    return requestCode == REQUEST_CODE;
  }

  public void f() {
    initialized = false;
    handler = null;
  }
}
