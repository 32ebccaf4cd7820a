// Stand-in for AppCompat's activity base: hands the toolbar to the framework action bar.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class d extends Activity {

  public void a(Toolbar toolbar) {
    setActionBar(toolbar);
  }

  public a_2 m() {
    android.app.ActionBar bar = getActionBar();
    return bar == null ? null : new a_2(bar);
  }
}
