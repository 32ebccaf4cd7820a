// Stand-in for AndroidX's up-navigation helper: uses the framework's parent activity calls.
package androidx.core.app;

import android.app.Activity;
import android.content.Intent;

public final class e {

  private e() {
  }

  public static Intent b(Activity activity) {
    return activity.getParentActivityIntent();
  }

  public static void c(Activity activity) {
    activity.navigateUpTo(b(activity));
  }
}
