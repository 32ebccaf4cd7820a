// Stand-in for AppCompat's action bar: passes each call to the framework action bar.
package androidx.appcompat.app;

public class ActionBar {
  private final android.app.ActionBar bar;

  public ActionBar(android.app.ActionBar bar) {
    this.bar = bar;
  }

  public void d(boolean homeAsUp) {
    bar.setDisplayHomeAsUpEnabled(homeAsUp);
  }

  public void d(int titleResId) {
    bar.setTitle(titleResId);
  }

  public void b(int iconResId) {
    bar.setIcon(iconResId);
  }

  public void c(int subtitleResId) {
    bar.setSubtitle(subtitleResId);
  }

  public void a(CharSequence subtitle) {
    bar.setSubtitle(subtitle);
  }
}
