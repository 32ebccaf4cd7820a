// Stand-in for AppCompat's activity delegate: content view and menu go straight to the Window.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class AppCompatDelegate {

  /** Callback type of create; unused, callers pass null. */
  public interface Callback {
  }

  private final Activity activity;

  private AppCompatDelegate(Activity activity) {
    this.activity = activity;
  }

  /**
   * The callback is dropped here, whereas AppCompat's delegate keeps its callback to report
   * support action modes.
   */
  public static AppCompatDelegate create(Activity activity, Callback callback) {
    return new AppCompatDelegate(activity);
  }

  // Lifecycle: the framework already does this work.
  public void installViewFactory() {
  }

  public void onCreate(Bundle savedInstanceState) {
  }

  public void onPostCreate(Bundle savedInstanceState) {
  }

  public void onPostResume() {
  }

  public void onStop() {
  }

  public void onDestroy() {
  }

  public void onConfigurationChanged(Configuration newConfig) {
  }

  /**
   * The layout goes straight into the Window here; AppCompat's delegate puts content inside its
   * own decor layout.
   */
  public void setContentView(int layoutResId) {
    activity.getWindow().setContentView(layoutResId);
  }

  public void setContentView(View view) {
    activity.getWindow().setContentView(view);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params) {
    activity.getWindow().setContentView(view, params);
  }

  public void addContentView(View view, ViewGroup.LayoutParams params) {
    activity.getWindow().addContentView(view, params);
  }

  public void invalidateOptionsMenu() {
    activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
  }

  public MenuInflater getMenuInflater() {
    return new MenuInflater(activity);
  }

  public void setTitle(CharSequence title) {
    activity.getWindow().setTitle(title);
  }

  public ActionBar getSupportActionBar() {
    android.app.ActionBar bar = activity.getActionBar();
    return bar == null ? null : new ActionBar(bar);
  }
}
