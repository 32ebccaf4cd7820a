// Stand-in for AndroidX's ArrayMap: a SimpleArrayMap with short index accessors.
package a.d;

import androidx.collection.SimpleArrayMap;

public class g<K, V> extends SimpleArrayMap<K, V> {

  public g() {
  }

  public g(int capacity) {
    super(capacity);
  }

  public K b(int index) {
    return keyAt(index);
  }

  public V d(int index) {
    return valueAt(index);
  }
}
