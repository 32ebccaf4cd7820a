// Stand-in for material's circular-reveal helper: holds scrim colour, reveal info and overlay.
package b.c.a.a.l;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class c {
  private int scrimColor;
  private d.e revealInfo;
  private Drawable overlay;

  public void a() {
  }

  public void b() {
  }

  public int d() {
    return scrimColor;
  }

  public void a(int color) {
    scrimColor = color;
  }

  public d.e e() {
    return revealInfo;
  }

  public void a(d.e info) {
    revealInfo = info;
  }

  public Drawable c() {
    return overlay;
  }

  public void a(Drawable drawable) {
    overlay = drawable;
  }

  public void a(Canvas canvas) {
    if (overlay != null) {
      overlay.draw(canvas);
    }
  }

  public boolean f() {
    return false;
  }
}
