// Stand-in for material's styleable ForegroundLinearLayout: taken from the app's generated R.
package b.c.a.a;

import com.evtatec.wifiquickconnect.R;

public final class i {
  public static final int[] ForegroundLinearLayout = R.styleable.ForegroundLinearLayout;
  public static final int ForegroundLinearLayout_android_foreground =
      R.styleable.ForegroundLinearLayout_android_foreground;
  public static final int ForegroundLinearLayout_android_foregroundGravity =
      R.styleable.ForegroundLinearLayout_android_foregroundGravity;
  public static final int ForegroundLinearLayout_foregroundInsidePadding =
      R.styleable.ForegroundLinearLayout_foregroundInsidePadding;

  private i() {
  }
}
