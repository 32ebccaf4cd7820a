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

  public static AppCompatDelegate create(Activity activity, Callback callback) {
    return new AppCompatDelegate(activity);
  }

  // Lifecycle: the framework already does this work.
  public void d() {
  }

  public void a(Bundle savedInstanceState) {
  }

  public void b(Bundle savedInstanceState) {
  }

  public void g() {
  }

  public void i() {
  }

  public void f() {
  }

  public void onConfigurationChanged(Configuration newConfig) {
  }

  public void c(int layoutResId) {
    activity.getWindow().setContentView(layoutResId);
  }

  public void setContentView(View view) {
    activity.getWindow().setContentView(view);
  }

  public void b(View view, ViewGroup.LayoutParams params) {
    activity.getWindow().setContentView(view, params);
  }

  public void a(View view, ViewGroup.LayoutParams params) {
    activity.getWindow().addContentView(view, params);
  }

  public void e() {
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
