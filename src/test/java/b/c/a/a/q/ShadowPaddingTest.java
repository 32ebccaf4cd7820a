package b.c.a.a.q;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShadowPaddingTest {
  @Test
  public void cornerPaddingAddsUncoveredRadiusAndBottomScalesShadow() {
    assertEquals(6.93f, a_2.a(4, 10, true), 0.01f);
    assertEquals(4f, a_2.a(4, 10, false), 0f);
    assertEquals(8.93f, a_2.b(4, 10, true), 0.01f);
    assertEquals(6f, a_2.b(4, 10, false), 0f);
  }
}
