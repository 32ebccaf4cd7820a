// Stand-in for AppCompat's action bar: passes each call to the framework action bar.
package androidx.appcompat.app;

public class ActionBar {
  private final android.app.ActionBar bar;

  public ActionBar(android.app.ActionBar bar) {
    this.bar = bar;
  }

  public void setDisplayHomeAsUpEnabled(boolean homeAsUp) {
    bar.setDisplayHomeAsUpEnabled(homeAsUp);
  }

  public void setTitle(int titleResId) {
    bar.setTitle(titleResId);
  }

  public void setIcon(int iconResId) {
    bar.setIcon(iconResId);
  }

  public void setSubtitle(int subtitleResId) {
    bar.setSubtitle(subtitleResId);
  }

  public void setSubtitle(CharSequence subtitle) {
    bar.setSubtitle(subtitle);
  }
}
