// Stand-in for AndroidX's up-navigation helper: uses the framework's parent activity calls.
package androidx.core.app;

import android.app.Activity;
import android.content.Intent;

public final class NavUtils {

  private NavUtils() {
  }

  public static Intent getParentActivityIntent(Activity activity) {
    return activity.getParentActivityIntent();
  }

  public static void navigateUpFromSameTask(Activity activity) {
    activity.navigateUpTo(getParentActivityIntent(activity));
  }
}
