// Stand-in for AppCompat's drawable wrapper: the framework DrawableWrapper.
package androidx.appcompat.graphics.drawable;

import android.graphics.drawable.Drawable;

public class DrawableWrapper extends android.graphics.drawable.DrawableWrapper {

  public DrawableWrapper(Drawable drawable) {
    super(drawable);
  }
}
