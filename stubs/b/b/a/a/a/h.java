// Stand-in for a billing library's purchase details.
package b.b.a.a.a;

public class h {
  public String productId;
}
