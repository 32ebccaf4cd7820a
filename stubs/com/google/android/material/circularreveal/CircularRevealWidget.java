// Stand-in for material's circular-reveal widget interface, with its reveal info.
package com.google.android.material.circularreveal;

import android.graphics.drawable.Drawable;

/**
 * This stub lacks material's draw, isOpaque and getCircularRevealOverlayDrawable.
 */
public interface CircularRevealWidget {

  void a();

  void b();

  int getCircularRevealScrimColor();

  void setCircularRevealScrimColor(int color);

  RevealInfo getRevealInfo();

  void setRevealInfo(RevealInfo revealInfo);

  void setCircularRevealOverlayDrawable(Drawable drawable);

  class RevealInfo {
    public float centerX;
    public float centerY;
    public float radius;
  }
}
