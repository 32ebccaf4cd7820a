/*
 * Provides two static helpers that compute shadow padding from a shadow size and corner radius. It
 * also declares a DrawableWrapper subclass, built around a null drawable, whose instance methods
 * each throw a NullPointerException when called.
 */
package com.google.android.material.shadow;

import android.graphics.Rect;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class ShadowDrawableWrapper extends DrawableWrapper {

  /**
   * About 0.7071. So (1 - COS_45) * radius is the extra inset a rounded corner needs, about 0.293
   * of the radius.
   */
  static final double COS_45 = Math.cos(Math.toRadians(45));

  public static float a(float maxShadowSize, float cornerRadius,
                        boolean addPaddingForCorners) {
    if (addPaddingForCorners) {
      // For example, size 4 and radius 10 give 4 + 0.293 * 10 ≈ 6.93; without corner padding the
      // result is 4.
      return (float) (maxShadowSize + (1 - COS_45) * cornerRadius);
    } else {
      return maxShadowSize;
    }
  }

  public static float b(float maxShadowSize, float cornerRadius,
                        boolean addPaddingForCorners) {
    float shadowMultiplier = 1.5F;
    if (addPaddingForCorners) {
      // The shadow size is scaled by 1.5 first, so size 4 and radius 10 give 6 + 2.93 ≈ 8.93, or
      // just 6 without corner padding.
      return (float) (maxShadowSize * shadowMultiplier + (1 - COS_45) * cornerRadius);
    } else {
      return maxShadowSize * shadowMultiplier;
    }
  }

  protected ShadowDrawableWrapper() {
    super(null);
  }

  public final void a(float value) {
    throw null;
  }

  public void a(float first, float second) {
    throw null;
  }

  public float b() {
    throw null;
  }

  public void b(float value) {
    throw null;
  }

  @Override
  public boolean getPadding(Rect padding) {
    throw null;
  }
}
