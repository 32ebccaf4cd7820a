// Stand-in for AndroidX's AbsSavedState: the framework AbsSavedState.
package a.h.a;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public abstract class a_2 extends AbsSavedState {

  protected a_2(Parcel source, ClassLoader loader) {
    super(source, loader);
  }

  protected a_2(Parcelable superState) {
    super(superState);
  }
}
