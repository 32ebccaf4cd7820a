// Stand-in for AppCompat's action bar under its short name; all members are in ActionBar.
package androidx.appcompat.app;

public class a_2 extends ActionBar {

  public a_2(android.app.ActionBar bar) {
    super(bar);
  }
}
