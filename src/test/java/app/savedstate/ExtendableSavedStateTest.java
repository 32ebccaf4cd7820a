/*
 * Writes an ExtendableSavedState into a Parcel and reads it back through CREATOR. The state holds
 * a super-state bundle and four named child bundles, and the test checks the count, the key order,
 * each child's contents and the super state.
 */
package app.savedstate;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {
  @Test
  public void childStatesAndSuperStateSurviveParcel() {
    Bundle sup = new Bundle();
    sup.putString("k", "v");
    ExtendableSavedState s = new ExtendableSavedState(sup);
    for (String n : new String[] {"one", "two", "three", "four"}) {
      Bundle b = new Bundle();
      b.putString("n", n);
      s.extendableStates.put(n, b);
    }
    Parcel p = Parcel.obtain();
    s.writeToParcel(p, 0);
    // The int written after the state must be the next value read, which proves the reader
    // consumes exactly the bytes the writer produced.
    p.writeInt(42);
    p.setDataPosition(0);
    ExtendableSavedState r = ExtendableSavedState.CREATOR.createFromParcel(p);
    assertEquals(42, p.readInt());
    p.recycle();
    assertEquals(4, r.extendableStates.size());
    for (int i = 0; i < 4; i++) {
      // Keys are compared by index, so the read map must keep the written order, not just the same
      // entries.
      assertEquals(s.extendableStates.keyAt(i), r.extendableStates.keyAt(i));
      assertEquals(s.extendableStates.keyAt(i), r.extendableStates.valueAt(i).getString("n"));
    }
    assertEquals("v", ((Bundle) r.getSuperState()).getString("k"));
  }
}
