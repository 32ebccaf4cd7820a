// Stand-in for AndroidX's card view: a FrameLayout; only compiled, never created.
package androidx.cardview.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

  public CardView() {
    super((Context) null);
  }
}
