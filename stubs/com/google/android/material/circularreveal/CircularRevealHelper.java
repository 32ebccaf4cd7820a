// Stand-in for material's circular-reveal helper: holds scrim colour, reveal info and overlay.
package com.google.android.material.circularreveal;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class CircularRevealHelper {
  private int scrimColor;
  private CircularRevealWidget.RevealInfo revealInfo;
  private Drawable overlay;

  public void a() {
  }

  public void b() {
  }

  public int getCircularRevealScrimColor() {
    return scrimColor;
  }

  public void setCircularRevealScrimColor(int color) {
    scrimColor = color;
  }

  public CircularRevealWidget.RevealInfo getRevealInfo() {
    return revealInfo;
  }

  public void setRevealInfo(CircularRevealWidget.RevealInfo info) {
    revealInfo = info;
  }

  public Drawable getCircularRevealOverlayDrawable() {
    return overlay;
  }

  public void setCircularRevealOverlayDrawable(Drawable drawable) {
    overlay = drawable;
  }

  /**
   * Only the overlay is drawn here; material's helper also draws the view itself through its
   * delegate.
   */
  public void draw(Canvas canvas) {
    if (overlay != null) {
      overlay.draw(canvas);
    }
  }

  public boolean isOpaque() {
    return false;
  }
}
