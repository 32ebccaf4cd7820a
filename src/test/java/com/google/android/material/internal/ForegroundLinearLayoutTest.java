/*
 * Robolectric tests of ForegroundLinearLayout's foreground. The foreground is set from XML
 * attributes or from code, then drawn on a 100 by 100 layout with 10-pixel padding, and its bounds
 * are checked against gravity and the inside-padding attribute.
 */
package com.google.android.material.internal;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import com.evtatec.wifiquickconnect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForegroundLinearLayoutTest {
  private final Context c = RuntimeEnvironment.getApplication();

  /**
   * The 20 by 10 size gives gravity something to place; measure, layout and draw run in that order
   * so the bounds follow the final size.
   */
  private static GradientDrawable draw(ForegroundLinearLayout l) {
    GradientDrawable d = new GradientDrawable();
    d.setSize(20, 10);
    l.setForeground(d);
    l.setPadding(10, 10, 10, 10);
    l.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(100, EXACTLY));
    l.layout(0, 0, 100, 100);
    l.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    return d;
  }

  @Test
  public void attributesSetForegroundGravityAndPadding() {
    ForegroundLinearLayout l = new ForegroundLinearLayout(c, Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.foreground, "@android:color/black")
        .addAttribute(android.R.attr.foregroundGravity, "bottom|right")
        .addAttribute(R.attr.foregroundInsidePadding, "false").build());
    assertEquals(Color.BLACK, ((ColorDrawable) l.getForeground()).getColor());
    assertEquals(Gravity.BOTTOM | Gravity.RIGHT, l.getForegroundGravity());
    // Placed within the padding at bottom right: right 100 - 10 = 90, left 90 - 20 = 70, bottom
    // 90, top 90 - 10 = 80.
    assertEquals(new Rect(70, 80, 90, 90), draw(l).getBounds());
    GradientDrawable replaced = new GradientDrawable();
    replaced.setSize(20, 10);
    l.setForeground(replaced);
    l.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    // A replacement gets the same bounds on the next draw, without another layout pass.
    assertEquals(new Rect(70, 80, 90, 90), replaced.getBounds());
  }

  @Test
  public void defaultsCoverPaddingAndGravityGetsVerticalDefault() {
    ForegroundLinearLayout l = new ForegroundLinearLayout(c);
    l.setForegroundGravity(Gravity.RIGHT);
    // Gravity with no vertical part gains TOP.
    assertEquals(Gravity.RIGHT | Gravity.TOP, l.getForegroundGravity());
    GradientDrawable d = draw(l);
    // Here the whole 100 by 100 area is used: right edge 100, left 100 - 20 = 80, top 0, bottom
    // 10.
    assertEquals(new Rect(80, 0, 100, 10), d.getBounds());
    l.setForeground(null);
    assertNull(l.getForeground());
    // Clearing the foreground must detach the old drawable's callback and leave the layout marked
    // as not drawing.
    assertNull(d.getCallback());
    assertTrue(l.willNotDraw());
  }
}
