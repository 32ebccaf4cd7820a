// Stand-in for AppCompat's menu builder type: a Menu that can show optional icons.
package androidx.appcompat.view.menu;

import android.view.Menu;

public interface MenuBuilder extends Menu {

  void setOptionalIconsVisible(boolean optionalIconsVisible);
}
