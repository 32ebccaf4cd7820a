// Stand-in for AppCompat's menu builder type: a Menu that can show optional icons.
package androidx.appcompat.view.menu;

import android.view.Menu;

public interface g extends Menu {

  void c(boolean optionalIconsVisible);
}
