package com.evtatec.wifiquickconnect;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

public class LoginActivity extends AppCompatActivity {

  private PortalFragment getLoginFragment() {
    return (PortalFragment) getFragmentManager().findFragmentById(R.id.container);
  }

  @Override
  public void onBackPressed() {
    PortalFragment fragment = getLoginFragment();
    // The fragment gets the first chance to handle Back, such as stepping back through its own
    // pages.
    if ((fragment != null) && fragment.handleBackButton()) return;
    super.onBackPressed();
  }

  @TargetApi(Build.VERSION_CODES.M)
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Default SharedPreference Values
    PreferenceManager.setDefaultValues(this, R.xml.pref_general, true);
    PreferenceManager.setDefaultValues(this, R.xml.pref_forms, true);
    // Main Layout
    setContentView(R.layout.activity_login);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.app_name);
      getSupportActionBar().setIcon(R.mipmap.ic_launcher);
    }

    // Check if called by link - if so there will be an intent with a URL
    Uri url = getIntent().getData();
    // Arguments are built only on the first creation; after a restore the saved fragment keeps the
    // arguments it was given.
    if (savedInstanceState == null) {
      Fragment loginFragment = PortalFragment.newInstance();
      // Want to allow cold/hot start via captive portal
      Bundle textArgs = new Bundle();
      if (url != null) {
        textArgs.putString("URL", url.toString());
      }
      if (getIntent().hasExtra("ssid")) {
        textArgs.putString("SSID", getIntent().getStringExtra("ssid"));
      }
      if (getIntent().hasExtra("useCount")) {
        // -1 is stored when the extra is present but not an int.
        AppPreferences.saveUseCount(getApplicationContext(), getIntent().getIntExtra("useCount", -1));
      }
      if (getIntent().hasExtra("portal")) {
        textArgs.putString("REDIRECT", getIntent().getStringExtra("portal"));
      }
      textArgs.putBoolean("autoLaunch", getIntent().getBooleanExtra("autoLaunch", false));
      // Pass through any received CaptivePortal data
      if (ConnectivityManager.ACTION_CAPTIVE_PORTAL_SIGN_IN.equals(getIntent().getAction())) {
        Log.d("LoginActivity", "Got Right Intent!");
        if (getIntent().hasExtra(ConnectivityManager.EXTRA_CAPTIVE_PORTAL)) {
          Log.d("LoginActivity", "Got Right Extra!");
          textArgs.putParcelable("captivePortal", getIntent().getParcelableExtra(ConnectivityManager.EXTRA_CAPTIVE_PORTAL));
        }
      }
      loginFragment.setArguments(textArgs);
      // Passing in the URL from the intent if present to allow control of start url
      getFragmentManager().beginTransaction().add(R.id.container, loginFragment).commit();
    }
  }

  @SuppressLint("RestrictedApi")
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.login, menu);
    // Calls setOptionalIconsVisible(true) on the appcompat menu type, reached through a restricted
    // API, hence the suppression.
    if (menu instanceof MenuBuilder) {
      ((MenuBuilder) menu).setOptionalIconsVisible(true);
    }
    return true;
  }

  // ActionBarMenu handling
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    PortalFragment fragment = getLoginFragment();
    // With no fragment, no item is handled.
    return    (fragment != null) &&
              fragment.onOptionsItemSelected(item)   ;
  }

}
