/*
 * Checks ShadowDrawableWrapper's static a and b on arguments 4 and 10 with the flag on and off,
 * allowing 0.01 of rounding when it is on.
 */
package com.google.android.material.shadow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShadowPaddingTest {
  @Test
  public void cornerPaddingAddsUncoveredRadiusAndBottomScalesShadow() {
    assertEquals(6.93f, ShadowDrawableWrapper.a(4, 10, true), 0.01f);
    assertEquals(4f, ShadowDrawableWrapper.a(4, 10, false), 0f);
    assertEquals(8.93f, ShadowDrawableWrapper.b(4, 10, true), 0.01f);
    assertEquals(6f, ShadowDrawableWrapper.b(4, 10, false), 0f);
  }
}
