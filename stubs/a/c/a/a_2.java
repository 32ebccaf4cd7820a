// Stand-in for AndroidX's card view: a FrameLayout; only compiled, never created.
package a.c.a;

import android.content.Context;
import android.widget.FrameLayout;

public class a_2 extends FrameLayout {

  public a_2() {
    super((Context) null);
  }
}
