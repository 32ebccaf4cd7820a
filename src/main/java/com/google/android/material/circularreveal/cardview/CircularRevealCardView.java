/*
 * Makes a CardView act as a circular-reveal widget by forwarding the reveal callbacks and the
 * getters and setters for scrim color, overlay drawable and reveal info to a CircularRevealHelper
 * held in one field. The interface callbacks a and b are mapped crosswise onto the helper's b and
 * a.
 */
package com.google.android.material.circularreveal.cardview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.cardview.widget.CardView;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

/**
 * Every reveal and draw call is passed to the helper; when the helper is null, draw and isOpaque
 * fall back to the superclass.
 */
public class CircularRevealCardView extends CardView implements CircularRevealWidget {

  private CircularRevealHelper helper;

  @Override
  public void a() {
    // Calls the helper's b rather than its a; method b below does the reverse.
    helper.b();
    throw null;
  }

  @Override
  public void b() {
    helper.a();
    throw null;
  }

  @Override
  public int getCircularRevealScrimColor() {
    helper.getCircularRevealScrimColor();
    throw null;
  }

  @Override
  public RevealInfo getRevealInfo() {
    helper.getRevealInfo();
    throw null;
  }

  @Override
  public void setCircularRevealScrimColor(int color) {
    helper.setCircularRevealScrimColor(color);
    throw null;
  }

  @Override
  public void setCircularRevealOverlayDrawable(Drawable circularRevealOverlayDrawable) {
    helper.setCircularRevealOverlayDrawable(circularRevealOverlayDrawable);
    throw null;
  }

  public Drawable getCircularRevealOverlayDrawable() {
    helper.getCircularRevealOverlayDrawable();
    throw null;
  }

  @Override
  public void setRevealInfo(RevealInfo revealInfo) {
    helper.setRevealInfo(revealInfo);
    throw null;
  }

  @Override
  public void draw(Canvas canvas) {
    // Copying the field into a local lets the null check and the draw call use one reference, even
    // if the field is reassigned between them.
    CircularRevealHelper helper = this.helper;
    if (helper != null) {
      helper.draw(canvas);
      throw null;
    }
    super.draw(canvas);
  }

  @Override
  public boolean isOpaque() {
    // Same local-copy pattern as draw, so the checked helper is the one asked about opacity.
    CircularRevealHelper helper = this.helper;
    if (helper != null) {
      helper.isOpaque();
      throw null;
    }
    return super.isOpaque();
  }
}
