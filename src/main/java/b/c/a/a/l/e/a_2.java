package b.c.a.a.l.e;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import b.c.a.a.l.d;

/**
 * Every reveal and draw call is passed to the helper in g; when g is null, draw and isOpaque fall
 * back to the superclass.
 */
public class a_2 extends a.c.a.a_2 implements d {

  private b.c.a.a.l.c g;

  @Override
  public void a() {
    g.b();
    throw null;
  }

  @Override
  public void b() {
    g.a();
    throw null;
  }

  @Override
  public int getCircularRevealScrimColor() {
    g.d();
    throw null;
  }

  @Override
  public d.e getRevealInfo() {
    g.e();
    throw null;
  }

  @Override
  public void setCircularRevealScrimColor(int color) {
    g.a(color);
    throw null;
  }

  @Override
  public void setCircularRevealOverlayDrawable(Drawable circularRevealOverlayDrawable) {
    g.a(circularRevealOverlayDrawable);
    throw null;
  }

  public Drawable getCircularRevealOverlayDrawable() {
    g.c();
    throw null;
  }

  @Override
  public void setRevealInfo(d.e revealInfo) {
    g.a(revealInfo);
    throw null;
  }

  @Override
  public void draw(Canvas canvas) {
    // The field is read into a local once, so the null check and the call both use the same
    // helper.
    b.c.a.a.l.c helper = this.g;
    if (helper != null) {
      helper.a(canvas);
      throw null;
    }
    super.draw(canvas);
  }

  @Override
  public boolean isOpaque() {
    b.c.a.a.l.c helper = this.g;
    if (helper != null) {
      helper.f();
      throw null;
    }
    return super.isOpaque();
  }
}
