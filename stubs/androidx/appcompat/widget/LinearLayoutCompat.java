// Stand-in for AppCompat's LinearLayout: the framework LinearLayout.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * AppCompat's class extends ViewGroup, not LinearLayout as this stub does.
 */
public class LinearLayoutCompat extends LinearLayout {

  public LinearLayoutCompat(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
