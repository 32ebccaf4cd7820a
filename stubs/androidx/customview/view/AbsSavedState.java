// Stand-in for AndroidX's AbsSavedState: the framework AbsSavedState.
package androidx.customview.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AndroidX's AbsSavedState implements Parcelable directly; this stub extends the framework class
 * instead.
 */
public abstract class AbsSavedState extends android.view.AbsSavedState {

  protected AbsSavedState(Parcel source, ClassLoader loader) {
    super(source, loader);
  }

  protected AbsSavedState(Parcelable superState) {
    super(superState);
  }
}
