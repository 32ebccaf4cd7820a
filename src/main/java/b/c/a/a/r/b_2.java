/*
 * A Drawable that also implements TintAwareDrawable and exposes a ColorStateList getter. The
 * getter and the overridden draw, setAlpha, setColorFilter and getOpacity methods each throw a
 * NullPointerException when called.
 */
package b.c.a.a.r;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class b_2 extends Drawable implements androidx.core.graphics.drawable.TintAwareDrawable {

  public ColorStateList a() {
    throw null;
  }

  @Override
  public void draw(Canvas canvas) {
    throw null;
  }

  @Override
  public void setAlpha(int alpha) {
    throw null;
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    throw null;
  }

  @Override
  public int getOpacity() {
    throw null;
  }
}
