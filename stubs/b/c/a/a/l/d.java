// Stand-in for material's circular-reveal widget interface, with its reveal info e.
package b.c.a.a.l;

import android.graphics.drawable.Drawable;

public interface d {

  void a();

  void b();

  int getCircularRevealScrimColor();

  void setCircularRevealScrimColor(int color);

  e getRevealInfo();

  void setRevealInfo(e revealInfo);

  void setCircularRevealOverlayDrawable(Drawable drawable);

  class e {
    public float centerX;
    public float centerY;
    public float radius;
  }
}
