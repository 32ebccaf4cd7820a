/*
 * Saves a view's state together with a map from string keys to Bundles, and writes both into a
 * Parcel. writeToParcel writes the parent state, then the entry count, then all keys as a string
 * array, then all Bundles as a typed array in the same index order. The private constructor reads
 * these back in that order and rebuilds the map, so any change to one side must be made to the
 * other. CREATOR sends both createFromParcel variants to that constructor.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Saved state that also carries a map of named child states.
 */
public class ExtendableSavedState extends AbsSavedState {

  /**
   * The reference is final but the map is mutable, and callers add entries after building the
   * state from a parent state.
   */
  public final SimpleArrayMap<String, Bundle> extendableStates;


  private ExtendableSavedState(Parcel source, ClassLoader loader) {
    super(source, loader);
    // The arrays are sized from the stored count before reading because readStringArray and
    // readTypedArray fill an array the caller supplies, and its length has to match the count that
    // was written. A count of 0 gives an empty map.
    int N = source.readInt();
    String[] keys = new String[N];
    source.readStringArray(keys);
    Bundle[] states = new Bundle[N];
    source.readTypedArray(states, Bundle.CREATOR);
    extendableStates = new SimpleArrayMap<>(N);
    for (int i = 0; i < N; i++) {
      // Keys and Bundles pair up by position, so keys[2] is stored with states[2].
      extendableStates.put(keys[i], states[i]);
    }
  }

  public ExtendableSavedState(Parcelable superState) {
    super(superState);
    extendableStates = new SimpleArrayMap<>();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("ExtendableSavedState{").append(
            Integer.toHexString(System.identityHashCode(this))).append(" states=")
        .append(extendableStates).append("}");
    return sb.toString();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    final int N = extendableStates.size();
    out.writeInt(N);
    final String[] keys = new String[N];
    final Bundle[] states = new Bundle[N];
    // Reading keyAt and valueAt with the same index keeps each key at the same position as its
    // Bundle in the two arrays.
    for (int i = 0; i < N; i++) {
      keys[i] = extendableStates.keyAt(i);
      states[i] = extendableStates.valueAt(i);
    }
    out.writeStringArray(keys);
    out.writeTypedArray(states, 0);
  }


  public static final Creator<ExtendableSavedState> CREATOR = new ClassLoaderCreator<ExtendableSavedState>() {
    @Override
    public ExtendableSavedState createFromParcel(Parcel parcel) {
      // Without a loader argument the constructor gets null, which is passed on to the parent
      // class.
      return new ExtendableSavedState(parcel, null);
    }

    @Override
    public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader loader) {
      return new ExtendableSavedState(parcel, loader);
    }

    @Override
    public ExtendableSavedState[] newArray(int size) {
      return new ExtendableSavedState[size];
    }
  };
}
