/*
 * A final class with int, Bundle and boolean accessors, and each of their bodies throws a
 * NullPointerException when called.
 */
package b.c.a.a.m;

import android.os.Bundle;

public final class c {

  public int a() {
    throw null;
  }

  public void a(final int value) {
    throw null;
  }

  public void a(final Bundle bundle) {
    throw null;
  }

  public boolean b() {
    throw null;
  }

  public Bundle c() {
    throw null;
  }
}
