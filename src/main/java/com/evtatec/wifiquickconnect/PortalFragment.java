/*
 * Drives a WebView through a captive-portal login, with a small state machine in setState choosing
 * what the page and button show. onResume reads the current Wi-Fi network and, once the location
 * permission result has set a permission state, moves to CHECKING, which loads the portal URL.
 * When a page finishes loading, a delayed task injects the preparepage script. The scripts call
 * back through the JsHelper bridge, mainly setPortal, which settles the state on CAPTIVATED or
 * NOT_CAPTIVE. The connect button injects the submit script, a broadcast receiver follows Wi-Fi
 * changes, and onPause and onStop reset the state, history and cookies for the next round.
 */
package com.evtatec.wifiquickconnect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.CaptivePortal;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Hosts the portal page and implements the JsHost callbacks that scripts in the page reach through
 * the JsHelper object registered in onCreateView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class PortalFragment extends Fragment  implements JsHelper.JsHost {

	private static final String TAG = "LoginFragment";

	private ProgressBar progressBar;
	private WebView webView;
	private Button connectButton;
	private Button closeButton;

	/**
	 * Null means no usable Wi-Fi network is known. It is filled from the SSID argument, in
	 * onResume and by the receiver, and cleared in the UNKNOWN state and before opening settings;
	 * refreshPage does nothing while it is null.
	 */
	private WifiNetwork wifiNetwork = null;

	private BroadcastReceiver wifiReceiver;
	/**
	 * Apart from onPause, which writes it directly so that no state branch runs, every change goes
	 * through setState.
	 */
	private CaptiveState state = CaptiveState.UNKNOWN;

	private LoginDatabaseHelper database;
	/**
	 * Comes only from the "captivePortal" argument, and is used only by reportPortalDismissed.
	 */
	private CaptivePortal captivePortal;

	/**
	 * The handler is created in onAttach, so it posts to the thread that attached the fragment.
	 * setPortal and retryAfterError use it to bring bridge calls back onto that thread.
	 */
	private Handler handler;
	/**
	 * Posted after each finished page and after a connect click, and removed at each page start
	 * and finish, so only the most recent schedule runs.
	 */
	private Runnable preparePageTask;
	private Context appContext;

	/**
	 * Replaced by the "REDIRECT" argument when one is given; otherwise onCreate draws a fresh
	 * random value.
	 */
	private String portalUrl = PortalFragment.buildPortalUrl();

 	/**
 	 * Loaded from preferences in onResume and replaced by the incremented value on the first
 	 * connect click. It drives the purchase prompt on close, the review menu item and the choice
 	 * of hint toast.
 	 */
 	private int useCount = 0;
	private boolean startedByNotification = false;
	private boolean imagesAllowed = false;
	private boolean autoLaunch = true;
	/**
	 * Makes sure the stored use count is incremented only once per fragment instance, however
	 * often the button is pressed.
	 */
	private boolean firstConnectClick = true;



	private void showWaitingForConnectivity() {
		connectButton.setText(R.string.button_wait_connectivity);
		connectButton.setEnabled(false);
	}



	/**
	 * Does nothing unless a valid SSID is known, because the record is keyed by that SSID; it is
	 * called when entering SUBMITTING and on back presses.
	 */
	private void recordInteraction() {
		if ( wifiNetwork!= null && wifiNetwork.getValidSsid() != null)
			TooSoonChecker.recordInteraction(getActivity(), wifiNetwork.getValidSsid());
	}


	/**
	 * The null check makes repeated calls harmless. Nulling the field lets onResume register a
	 * fresh receiver later.
	 */
	private void unregisterWifiReceiver(){
		if (wifiReceiver != null) {
			getActivity().unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}
	}



	/**
	 * Simple way to open a raw resource as a stream
	 */
	private InputStream openRawResource(int id) {
		// The stream is handed to the caller still open; the image branch of the URL interceptor
		// passes it to the WebView as the response body.
		Resources r = appContext.getResources();
		return r.openRawResource(id);
	}

	/**
	 * Simple way to load resources as a string
	 */
	private String readRawText(String s, int id) {

		// Lines are joined with no separator, so the resource must not depend on line breaks. For
		// example, "javascript:" plus lines "a();" and "b();" gives "javascript:a();b();". If
		// reading fails, whatever was read so far is still returned.
		Resources r = appContext.getResources();
		InputStream inputStream = r.openRawResource(id);
		StringBuilder sb = new StringBuilder(s);
		
		String line;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			Log.e(TAG, "Error reading resource", e);
		}

		return sb.toString();
	}


	/**
	 * Handle string formatting for messages into the status messages
	 */
	private void showMessage(int stringId, Object... args) {
		// Nothing is shown when the fragment is detached or the activity has no support action
		// bar. With no arguments the resource id is used as is; otherwise it serves as a format
		// template, e.g. ssid_x_dbm_y with "Cafe" and -60.
		if ( getSupportActionBar() == null ) {
			return;
		}

		if ( args.length == 0 )
			getSupportActionBar().setSubtitle(stringId);
		else {
			String template = this.appContext.getString(stringId);
			getSupportActionBar().setSubtitle(String.format(template, args));
		}
	}

	/**
	 * The result arrives through the handler callbacks. Neither state runs a branch in setState;
	 * onResume later treats both states alike and moves on to CHECKING or NO_WLAN, so a denial
	 * still lets the portal check go ahead.
	 */
	private void requestLocationPermission(Context context) {
		Permissions.check(context, Manifest.permission.ACCESS_FINE_LOCATION, R.string.locaiton_permission_rationale, new PermissionHandler() {
			@Override
			public void onGranted() {
				PortalFragment.this.setState(CaptiveState.PERMISSION_GRANTED);
				Log.d(TAG, "Location Permission Granted");
			}

			@Override
			public void onDenied(Context context, ArrayList<String> deniedPermissions) {
				PortalFragment.this.setState(CaptiveState.PERMISSION_DENIED);
				Log.d(TAG, "Location permission denied");
			}
		});
	}

	/**
	 * A purchase notification is shown only when the buy option is not hidden. With 5 uses there
	 * is none; with 15 there is one; 100 is not above 100 but is above 10, so it shows. Above 100
	 * it shows only on multiples of ten, so 110 shows and 115 does not. The last argument is true
	 * above 20 uses.
	 */
	private void setupCloseButton(Button closeButton) {
		closeButton.setOnClickListener((View view) -> {
				reportPortalDismissed();

				boolean showPurchase = false;

				if (!AppPreferences.isBuyHidden(appContext)) {
					if (useCount > 100)
						showPurchase = (useCount % 10) == 0;
					else if (useCount > 10)
						showPurchase = true;
				}

				if (showPurchase)
					NotificationHelper.showPurchaseNotification(appContext, useCount, useCount > 20);

				Log.d(TAG, String.format("Used %d time(s)", useCount));
				exitFragment();
		});
	}

	/**
	 * Synchronized because it is reached from lifecycle methods, the receiver and posted bridge
	 * callbacks. Ignoring a repeat of the current state keeps page loads and button changes from
	 * being redone.
	 */
	private synchronized void setState(CaptiveState newState) {

		if (newState == state) {
			Log.d(TAG, "setState: " + newState + " - already in state");
			return;
		}

		Log.d(TAG, "setState: " + newState);
		state = newState;

		switch (state) {

			// These states only record the result. The UI for CAPTIVATED is set up by the callers,
			// setPortal and retryAfterError.
			case CAPTIVATED:
			case PERMISSION_DENIED:
			case PERMISSION_GRANTED:
				break;

			// Shows the no-network subtitle and a local page, and turns the main button into a
			// shortcut to the Wi-Fi settings.
			case NO_WLAN:
				showNetworkStatus(null);
				loadAsset("nowifi.htm");
				showWifiSettingsButton();
				break;

			case BROKEN:
				// setup state
				loadAsset("portalerror.htm");
				showRefreshButton();
				break;


			// Forgets the network and the notification flag so that the next onResume starts again
			// from a fresh network reading.
			case UNKNOWN:
				wifiNetwork = null;
				startedByNotification = false;
				webView.stopLoading();
				this.clearHistory();
				this.showWaitingForConnectivity();
				break;

			// History is cleared before the portal loads, so canGoBack starts false and
			// refreshPage then re-runs the check rather than reloading an earlier page.
			case CHECKING:
				showNetworkStatus(wifiNetwork);
				clearHistory();
				loadPortalPage();
				break;

			case SUBMITTING:
				recordInteraction();
				break;

			case NOT_CAPTIVE:
				showNotCaptiveState();
				clearHistory();
				break;

			default:
				Log.e(TAG, "Unhandled state - " + state);
				break;
		}

		// Invalidating the menu makes onPrepareOptionsMenu re-evaluate which items are enabled for
		// the new state.
		if (getActivity() != null)
			getActivity().invalidateOptionsMenu();
		else
			Log.d(TAG, "null getActivity() - " + state);
	}


	/**
	 * There are three forms: no network, a signal strength only when the network is not valid, or
	 * the SSID with its signal strength.
	 */
	private void showNetworkStatus(WifiNetwork network) {

		if ( network == null )
			showMessage(R.string.no_network);
		else if (!network.isValid()) {
			showMessage(R.string.unknown_network_dbm_x, network.getRssi());
		} else {
			Log.d(TAG, String.format("%s %ddBm", network.getValidSsid(), network.getRssi()));
			showMessage(R.string.ssid_x_dbm_y, network.getValidSsid(), network.getRssi());
		}
	}


	/**
	 * Javascript is called by assembling it from a raw resource in the normal way
	 * and prefixing it with javascript
	 */
	private void loadJavascript(int id) {
		// Loading a "javascript:" URL runs the script inside the currently loaded page, so the
		// portal's DOM is still available to it.
		String javascript = readRawText("javascript:", id);
		webView.loadUrl(javascript);
	}


	/**
	 * The setting lives in a different place depending on the android version
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private static boolean isAirplaneModeOn(Context context) {
		// Reads the system setting on releases before 4.2 and the global setting on 4.2 and later;
		// a missing value counts as off.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			return Settings.System.getInt(context.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		else
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * Load a resource from the Assets directory into the browser
	 */
	private void loadAsset(String filename) {
		// For example, "nowifi.htm" loads the file of that name from the app's assets folder.
		webView.loadUrl("file:///android_asset/" + filename);
	}


	/**
	 * Images are blocked unless imagesAllowed is true, so onResume must read that preference
	 * before calling this. File and content access, saved form data and geolocation are turned
	 * off, and a fixed generic user agent replaces the device's own.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebSettings() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setSupportZoom(true);
		webSettings.setBlockNetworkImage(!imagesAllowed);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowContentAccess(false);
		webSettings.setSaveFormData(false);
		webSettings.setGeolocationEnabled(false);
		webSettings.setLoadWithOverviewMode(true);

		// These settings only apply to older versions
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webSettings.setPluginState(WebSettings.PluginState.OFF);
			webSettings.setSavePassword(false);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		// Use a generic mobile user agent
		webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.0; Private) Mobile");

	}


	/**
	 * Listens for signal-strength and network-state broadcasts; onPause removes the receiver again
	 * through unregisterWifiReceiver.
	 */
	private void registerWifiReceiver() {

		// Set up a receiver for Wifi Events
		IntentFilter wifiFilters = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
		wifiFilters.addAction(WifiManager.RSSI_CHANGED_ACTION);
		wifiFilters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

		wifiReceiver = new WifiStateReceiver();
		getActivity().registerReceiver(wifiReceiver, wifiFilters);
	}

	/**
	 * Remove any cookies 
	 */
	private void clearCookies() {
		// Uses the asynchronous call with no callback on Lollipop and later, and the older
		// synchronous call before that.
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			cookieManager.removeAllCookies(null);
		else
			cookieManager.removeAllCookie();
	}


	/**
	 * Clear the webview's history to eliminate problems with the back button
	 */
	private void clearHistory() {
		webView.clearHistory();
	}


	/**
	 * History and cookies are cleared before the activity finishes, so the next session starts
	 * without them.
	 */
	private void exitFragment() {
		clearHistory();
		clearCookies();

		getActivity().finish();
	}

	/**
	 * Produces a pseudo random URL for the initial action
	 * @return the url of the portal to detect
	 */
	@SuppressLint("DefaultLocale")
	static String buildPortalUrl() {

		// The query value lies between 0 and 9999, so successive checks usually request different
		// URLs.
		Random random = new Random();
		int digit = random.nextInt(10000);
		return String.format("http://fox.portal-check.example/?q=%d", digit);
	}


	/**
	 * Assumes the host is an AppCompatActivity; returns null when the fragment is detached or the
	 * activity has no support action bar.
	 */
	private androidx.appcompat.app.ActionBar getSupportActionBar() {
		androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
		if (activity == null)
			return null;
		else if ( activity.getSupportActionBar() == null )
			return null;
		else
			return activity.getSupportActionBar();
	}

	/**
	 * Open the wifi settings or the airplane mode settings as appropriate
	 */
	private void openWifiSettings() {
		// Opens airplane-mode settings while airplane mode is on, because Wi-Fi cannot be enabled
		// until it is off. The activity starts only if something can handle the intent. Clearing
		// wifiNetwork keeps refreshPage idle until onResume reads the network again on return.
		Intent wifiIntent = new Intent();
		wifiIntent.setAction(isAirplaneModeOn(appContext) ?
				Settings.ACTION_AIRPLANE_MODE_SETTINGS :
				Settings.ACTION_WIFI_SETTINGS);

		wifiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (wifiIntent.resolveActivity(appContext.getPackageManager()) != null) {
			wifiNetwork = null;
			startActivity(wifiIntent);
		}
	}

	/**
	 * In CAPTIVATED with history it reloads the current page; with no history it falls through to
	 * a fresh check. NO_WLAN is left alone; every other state starts a new check.
	 */
	private void refreshPage() {

		if ( wifiNetwork == null )
			return;

		switch (state) {
			case CAPTIVATED:
				if (webView.canGoBack()) {
					Log.d(TAG, "State: Reloading page");
					webView.reload();
					break;
				}
				// Nothing to reload, so check again

			default:
				setState(CaptiveState.CHECKING);
				break;

			case NO_WLAN:
				break;
		}
	}


	/**
	 * Loads portalUrl, which is either the random check URL or the redirect passed in the
	 * arguments.
	 */
	private void loadPortalPage() {

		HashMap<String, String> headers = new HashMap<>();
		headers.put("X-Requested-With", "");	// Suppress the X-Requested-With header

		if ( AppPreferences.isBlockingTrackers(getAppContext()))
			headers.put("DNT", "1");		// Add a DNT header if appropriate

		webView.loadUrl(portalUrl, headers);
	}

	public static PortalFragment newInstance() {
		return new PortalFragment();
	}

	/**
	 * Reports only when a CaptivePortal object was passed in and the API level is 23 or higher;
	 * otherwise it just logs.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void reportPortalDismissed() {

		Log.d(TAG, "reportCaptivePortalDismissed");
		String message = "No one to report too!";
		if ( captivePortal != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			captivePortal.reportCaptivePortalDismissed();

			message = "Reported Portal Dismissed";
		}

		Log.d(TAG, message);
	}

	/**
	 * A click moves to SUBMITTING, schedules preparePageTask after 1500 ms and injects the submit
	 * script. If the submit causes a navigation, onPageStarted cancels that task and
	 * onPageFinished schedules it again after 500 ms. The first toast is a hint to press connect;
	 * once the button has been used, users with fewer than 10 uses are pointed to the close
	 * button.
	 */
	private void setupConnectButton() {

		connectButton.setOnClickListener((View v) -> {

				if ( firstConnectClick ) {
					firstConnectClick = false;
					useCount = AppPreferences.incrementUseCount(appContext);
				}

				setState(CaptiveState.SUBMITTING);
				handler.postDelayed(preparePageTask, 1500);
				loadJavascript(R.raw.acceptandsubmit);
		});

		connectButton.setText(R.string.button_connect);

		if ( firstConnectClick )
			Toaster.showShortFormatted(
					appContext,
					R.string.toast_use_the_button,
					appContext.getString(R.string.button_connect));
		else if ( useCount < 10 )
			Toaster.showShortFormatted(
					appContext,
					R.string.toast_use_close_button,
					appContext.getString(R.string.button_close));

		connectButton.setEnabled(true);
	}

	private void showLoadingPortal() {
		connectButton.setText(R.string.button_loading_portal);
		connectButton.setEnabled(false);
	}

	/**
	 * Keeps whatever click listener was set before but disables the button until setPortal sets it
	 * up again.
	 */
	private void resetConnectButton() {

		connectButton.setText(R.string.button_connect);
		connectButton.setEnabled(false);
	}

	private void showLoadingPage() {
		connectButton.setText(R.string.button_loading_page);
		connectButton.setEnabled(false);
	}


	/**
	 * Replaces the connect listener; setupConnectButton and showRefreshButton put their own
	 * listeners back later.
	 */
	private void showWifiSettingsButton() {
		connectButton.setOnClickListener((View view) -> openWifiSettings());
		connectButton.setText(R.string.button_wifi_settings);
		connectButton.setEnabled(true);
	}


	private void showNotCaptiveState() {
		connectButton.setText(R.string.button_connect);
		connectButton.setEnabled(false);
	}


	private void showRefreshButton() {
		connectButton.setText(R.string.button_refresh);
		connectButton.setOnClickListener((View view) -> refreshPage());
		connectButton.setEnabled(true);

	}

	/**
	 * Returns the application-wide context from MyApplication, not the attached activity, so it is
	 * usable while the fragment is detached.
	 */
	@Override
	public Context getAppContext() {
		return MyApplication.getAppContext();
	}


	/**
	 * Returning true consumes the long press so no normal click follows. The listener is always
	 * installed, but the button only reacts when enabled is true.
	 */
	public void setLongPressReport(Button button, boolean enabled) {
		// Register long press and set it as appropriate
		button.setOnLongClickListener((View view) -> {
				loadJavascript(R.raw.sendpage);
				Toaster.showShortResource(appContext, R.string.toast_preparing_problem_report);
				return true;
		});

		button.setLongClickable(enabled);	// disabled unless debugging
	}

	/* JS Bridges */

	@Override
	public void logError(String s) {
		// Null or empty messages are dropped; the others are always logged, and shown as a toast
		// only in debug mode.
		if ( s == null || s.isEmpty() )
			return;

		Log.w(TAG, "Javascript Error: " + s );
		if ( AppPreferences.isDebugMode(getActivity()))
			Toaster.showLongText(appContext, s);
	}


	/**
	 * sStrategy must match a ToastStrategy constant name exactly; anything else lands in the catch
	 * block. A FAILED strategy also triggers retryAfterError, and its toast is still shown
	 * afterwards.
	 */
	@Override
	public void logStrategy(String sStrategy, String sClass) {

		Log.d(TAG, "Strategy: " + sStrategy + " " + sClass);
		try {
			ToastStrategy strategy = ToastStrategy.valueOf(sStrategy);
			if ( strategy == ToastStrategy.FAILED )
				retryAfterError();

			Toaster.showShortFormatted(appContext, strategy.getMessageId(), sClass);

		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Undefined strategy in JavaScript", e );
			if (AppPreferences.isDebugMode(appContext))
				Toaster.showLongText(appContext, sStrategy );
		}
	}

	/**
	 * Bridge methods are called off the UI thread, so the change is posted to the handler and
	 * waits 500 ms. True leads to CAPTIVATED with an active connect button; false leads to
	 * NOT_CAPTIVE with the button disabled.
	 */
	@Override
	public void setPortal(boolean result) {
		Log.d(TAG, "**** setPortal(" + result + ")");

		handler.postDelayed(() -> {
				if ( result ) {
					setState(CaptiveState.CAPTIVATED);
					setupConnectButton();
				} else {
					setState(CaptiveState.NOT_CAPTIVE);
					showNotCaptiveState();
				}
		}, 500);

	}

	/**
	 * Returns the SSID, or null when no network is known; the error report uses this value as the
	 * network name.
	 */
	@Override
	public String getStoredCheckId() {

		if ( wifiNetwork != null )
			return wifiNetwork.getValidSsid();
		else
			return null;
	}

	/**
	 * Builds a plain-text email with the network name and the page HTML sent from the script, and
	 * lets the user pick an email app.
	 */
	@Override
	public void sendErrorReport(String inputHtml) {
		Log.d(TAG, "Sending error report");

		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setDataAndType(Uri.fromParts("mailto", "support@wifi-login.example", null), "text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@wifi-login.example"});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.problem_report_subject));

		String email = String.format(
				"I'm having problems logging in to %s with WiFi Quick Login V1.6.4.\n" +
				"This is what the portal HTML looked like:\n\n--- begin ---\n%s\n--- end ---\n",
				getStoredCheckId(),
				inputHtml);

		emailIntent.putExtra(Intent.EXTRA_TEXT, email);

		startActivity(Intent.createChooser(emailIntent, getString(R.string.problem_choose_email_client)));
	}


	/**
	 * Reads the preference for each call instead of caching it, so a change in settings takes
	 * effect on the next query.
	 */
	@Override
	public boolean showPasswords() {
		Log.d(TAG, "Showing Passwords - " + AppPreferences.isShowingPasswords(getAppContext()));
		return AppPreferences.isShowingPasswords(getAppContext());
	}


	/**
	 * In CAPTIVATED a back press re-runs the portal check and returns true to consume it. In every
	 * other state it returns false, leaving the back press to the caller.
	 */
	public boolean handleBackButton() {

		Log.d(TAG, "handleBackButton - " + state);
		recordInteraction();

		switch (state) {
			case CAPTIVATED:
				setState(CaptiveState.CHECKING);
				return true;

			case BROKEN:
			case NOT_CAPTIVE:
			default:
				return false;
		}

	}


	/**
	 * Posted because it is reached from logStrategy on the bridge thread. It returns to CAPTIVATED
	 * with the connect button disabled; if the state is already CAPTIVATED, setState skips its
	 * work and only the button changes.
	 */
	public void retryAfterError() {

		handler.post(() -> {
				setState(CaptiveState.CAPTIVATED);
				resetConnectButton();
		});
	}

	/**
	 * Runs before onCreateView, so the database exists by the time it is passed to JsHelper, and
	 * the handler and appContext exist before any page callbacks.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Log.d(TAG, ">Attaching Activity...");

		database = new LoginDatabaseHelper(activity);

		handler = new Handler();
		appContext = activity.getApplicationContext();
		preparePageTask = () -> {
				Log.d(TAG, "Preparing page...");
				loadJavascript(R.raw.preparepage);
		};
	}

	/**
	 * A notification start is recognised by the "URL" key alone. When arguments are present,
	 * autoLaunch defaults to false unless "autoLaunch" is set; without arguments it keeps its
	 * field default of true.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.d(TAG, ">Creating...");
		super.onCreate(savedInstanceState);

		if ( getArguments() != null ) {
			startedByNotification = getArguments().containsKey("URL");
			autoLaunch = getArguments().getBoolean("autoLaunch", false);

			if ( startedByNotification )
				Log.d(TAG, "* Started by notification");

			if (getArguments().containsKey("SSID")) {
				wifiNetwork = WifiNetwork.ofSsid(getArguments().getString("SSID"));
				Log.d(TAG, "* Started with SSID " + wifiNetwork.getValidSsid());
			}

			if (getArguments().containsKey("REDIRECT")) {
				portalUrl = getArguments().getString("REDIRECT");
				Log.d(TAG, "* Started with REDIRECT " + portalUrl);
			} else
				Log.d(TAG, "Trying " + (portalUrl = buildPortalUrl()));

			if (getArguments().containsKey("captivePortal"))
				captivePortal = getArguments().getParcelable("captivePortal");
		}

		setHasOptionsMenu(true);
	}

	/**
	 * Registers the bridge under the name "android", so page scripts call these JsHost methods as
	 * android.method(...).
	 */
	@SuppressLint("AddJavascriptInterface")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				 Bundle savedInstanceState) {

		Log.d(TAG, ">Creating View...");
		View v = inflater.inflate(R.layout.fragment_login, container, false);

		progressBar = v.findViewById(R.id.progressBar);
		webView = v.findViewById(R.id.webView);
		this.connectButton = v.findViewById(R.id.theButton);
		this.closeButton = v.findViewById(R.id.closeButton);

		setupCloseButton(closeButton);
		webView.addJavascriptInterface(new JsHelper(this, database), "android");
		webView.setWebViewClient(new PortalWebViewClient());
		webView.setWebChromeClient(new PortalChromeClient());

		return v;
	}


	@Override
	public void onDestroy() {

		Log.d(TAG, ">onDestroy()");
		super.onDestroy();
	}


	/**
	 * The review item first tries the store app; when no activity handles that URI it opens the
	 * same listing in a browser.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {

			case R.id.menu_item_preferences:
				SettingsActivity.launch(getActivity());
				return true;

			case R.id.menu_item_purchase:
				Intent purchaseIntent = new Intent(getActivity(), PurchaseActivity.class);
				//noinspection deprecation
				startActivityForResult(purchaseIntent, 42);
				return true;

			case R.id.menu_item_review:
				try {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse("market://details?id=com.evtatec.wifiquickconnect"));
					startActivity(marketIntent);
				} catch (ActivityNotFoundException e) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evtatec.wifiquickconnect"));
					startActivity(browserIntent);
				}
				return true;

			case R.id.menu_item_wifi:
				openWifiSettings();
				return true;

			case R.id.menu_item_faq:
				Intent faqIntent = new Intent(getActivity(), FaqActivity.class);
				startActivity(faqIntent);
				return true;

			case R.id.menu_item_share: {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = getString(R.string.share_message);
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
				startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_choose)));
				return true;
			}

			case R.id.menu_item_refresh:
				refreshPage();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * JavaScript stays off while paused and onResume turns it back on. State is reset directly so
	 * no setState branch runs, but a denied permission is kept, so onResume does not ask again.
	 */
	@Override
	public void onPause() {

		Log.d(TAG, ">OnPause");
		super.onPause();

		unregisterWifiReceiver();
		webView.getSettings().setJavaScriptEnabled(false);
		webView.stopLoading();

		// Reset the state for the next round, but leave it alone
		// if permission has been denied
		if (state != CaptiveState.PERMISSION_DENIED)
			state = CaptiveState.UNKNOWN;
	}

	/**
	 * Assumes the menu contains both items. They are enabled only when the check has finished, as
	 * CAPTIVATED or NOT_CAPTIVE, and review is visible only from 10 uses upward.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem purchase = menu.findItem(R.id.menu_item_purchase);
		MenuItem review = menu.findItem(R.id.menu_item_review);

		switch(state) {
			case CAPTIVATED:
			case NOT_CAPTIVE:
				purchase.setEnabled(true);
				review.setEnabled(true);
				break;

			default:
				purchase.setEnabled(false);
				review.setEnabled(false);
				break;
		}

		review.setVisible(useCount >= 10);
	}

	/**
	 * Order matters here: preferences are read before configureWebSettings uses imagesAllowed. The
	 * permission request runs only when the state is UNKNOWN, so a state kept as PERMISSION_DENIED
	 * skips it.
	 */
	@Override
	public void onResume() {

		Log.d(TAG, ">onResume");
		super.onResume();

		// Long press on the button sends a problem report in debug mode
		setLongPressReport(connectButton, AppPreferences.isDebugMode(appContext));

		// The use count decides when to suggest buying
		useCount = AppPreferences.getUseCount(appContext);
		Log.d(TAG, "UseCount: " + useCount);

		// Images are loaded only on request
		imagesAllowed = AppPreferences.isShowingImages(appContext);

		// Configures the choice of user agent and other stuff
		configureWebSettings();

		// Hide any notification when we resume
		NotificationHelper.cancelCaptiveNotification(appContext);

		// Re-enable the javascript
		webView.getSettings().setJavaScriptEnabled(true);

		// Do we have permission to use WiFi?
		if (state == CaptiveState.UNKNOWN) {
			// Location permission is requested on Android O and later
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				requestLocationPermission(getActivity());

			else
				setState(CaptiveState.PERMISSION_GRANTED);
		}

		// Show the network status
		wifiNetwork = WifiNetwork.getCurrent(appContext);
		showNetworkStatus(wifiNetwork);

		// Only the permission states lead onward, so the check and the receiver start once per
		// resume cycle after the permission outcome has been recorded.
		if (state == CaptiveState.PERMISSION_GRANTED || state == CaptiveState.PERMISSION_DENIED) {
			setState(wifiNetwork != null ? CaptiveState.CHECKING : CaptiveState.NO_WLAN);
			registerWifiReceiver();
		}
	}

	@Override
	public void onStart() {

		super.onStart();
		Log.d(TAG, ">onStart");
	}


	/**
	 * Because onPause has already set UNKNOWN directly, this setState runs the UNKNOWN branch only
	 * when the state was kept as PERMISSION_DENIED.
	 */
	@Override
	public void onStop() {

		Log.d(TAG, ">Stopping");

		webView.loadUrl("about:blank");
		clearHistory();
		clearCookies();
		if ( database != null )
			database.close();

		// make sure we're as clean as possible for
		// the next cycle round
		setState(CaptiveState.UNKNOWN);
		super.onStop();
	}


	/*
	 * Members
	 */
	private class WifiStateReceiver extends BroadcastReceiver {

		/**
		 * Signal changes only refresh the subtitle and keep the last network when none is
		 * reported. A Wi-Fi connection while in NO_WLAN starts a new check. A disconnect moves to
		 * NO_WLAN, and for an automatic launch it also closes the activity.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() == null)
				return;

			switch (intent.getAction()) {

				case WifiManager.RSSI_CHANGED_ACTION:
					WifiNetwork network = WifiNetwork.getCurrent(appContext);
					if ( network!= null  ) {
						wifiNetwork = network;
						showNetworkStatus(wifiNetwork);
					}
					else
						Log.d(TAG, "Lost WiFI?");

					break;

				case WifiManager.NETWORK_STATE_CHANGED_ACTION:
					if (!intent.hasExtra(WifiManager.EXTRA_NETWORK_INFO))
						break;

					NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI)
						break;

					if (info.isConnected()) {
						if (state == CaptiveState.NO_WLAN) {
							WifiNetwork current = WifiNetwork.getCurrent(appContext);
							if (current != null) {
								wifiNetwork = current;
								setState(CaptiveState.CHECKING);
							}
						}
					} else {
						if ( state != CaptiveState.NO_WLAN )
							setState(CaptiveState.NO_WLAN);

						if ( autoLaunch ) {
							Log.d(TAG, "Autolaunched... and lost network");
							getActivity().finish();
						}
					}
					break;
			}
		}
	}

	/**
	 * Javascript debug messages are helpful,
	 * otherwise we can just glaze past them
	 */
	private class PortalChromeClient extends WebChromeClient {

		/**
		 * Errors are logged as warnings and shown as a toast in debug mode; all other levels go
		 * only to the debug log.
		 */
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

			if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {

				if (AppPreferences.isDebugMode(appContext))
					Toaster.showShortText(appContext, consoleMessage.message());
				Log.w(TAG, "JavaScript Error: " + consoleMessage.message());

			} else
				Log.d(TAG, "JavaScript Console: " + consoleMessage.message());

			return true; // Indicate to not display these as the default ones
		}

		/**
		 * The bar hides at 100 percent; any lower value makes it visible with that progress.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100)
				progressBar.setVisibility(View.INVISIBLE);
			else {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}


	class PortalWebViewClient extends WebViewClient {

		/**
		 * Holds the URL of the page most recently started, so onReceivedError can tell a main-page
		 * failure from a failed sub-resource.
		 */
		private String lastUrl;

		/**
		 * Gives an empty UTF-8 body under the given MIME type.
		 */
		private WebResourceResponse textResponse(String mime) {
			return new WebResourceResponse(
					mime,
					"UTF-8",
					emptyStream());
		}

		/**
		 * Streams help block stuff through silently
		 */
		private InputStream emptyStream() {
			try {
				return new ByteArrayInputStream("".getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "Esception" + e.getMessage());
				return null;
			}
		}

		/**
		 * Any pending preparePageTask is replaced, so the script runs 500 ms after the latest page
		 * finishes, and only while checking or submitting.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {

			Log.d(TAG, String.format("onPageFinished - %s (State %s)", url, state));
			handler.removeCallbacks(preparePageTask);
			progressBar.setVisibility(View.INVISIBLE);

			switch (state) {

			case CHECKING:
			case SUBMITTING:
				handler.postDelayed(preparePageTask, 500);
				break;

			default:
				break;
			}
		}

		/**
		 * CAPTIVATED deliberately falls through: any navigation started from the portal counts as
		 * a submission, so the button shows the page-loading label.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			Log.d(TAG, "onPageStarted - " + url);
			handler.removeCallbacks(preparePageTask);
			lastUrl = url;  // save this so we can compare on an error

			switch (state) {
				case CAPTIVATED:
					setState(CaptiveState.SUBMITTING);
				case SUBMITTING:
					showLoadingPage();
					break;

				case CHECKING:
					showLoadingPortal();
					break;

				default:
					break;
			}
		}

		/**
		 * Only a failure of the main page moves to BROKEN; failures of images, scripts and other
		 * sub-resources are just logged.
		 */
		@SuppressLint("DefaultLocale")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			Log.d(TAG, String.format("onPageReceivedError: %d %s for %s", errorCode, description, failingUrl));

			if (AppPreferences.isDebugMode(getAppContext()))
				Toaster.showLongText(
						appContext,
						String.format("onPageReceivedError: %d %s for %s", errorCode, description, failingUrl));


			if (failingUrl.equals(lastUrl)) { // If this is the primary, set state to broke
				setState(CaptiveState.BROKEN);
			}
		}


		/**
		 * Answers only with credentials the WebView already stores for this host and realm; if
		 * there are none, the request is cancelled and no prompt is shown.
		 */
		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

			String message;
			if (handler.useHttpAuthUsernamePassword()) {
				String[] userPass = view.getHttpAuthUsernamePassword(host, realm);
				if ( userPass!= null) {
					handler.proceed(userPass[0], userPass[1]);
					message = "Stored Credentials: " + userPass[0];
				}
				else {
					handler.cancel();
					message = "No Credentials for realm :" + realm;
				}
			}
			else {
					handler.cancel();
					message = "No Credentials for realm :" + realm;
			}

			Log.d(TAG, message);
		}

		/**
		 * The listed certificate errors proceed only when the user has chosen to ignore SSL
		 * errors, with a toast in either case. Any other error code is always cancelled.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

			Log.d(TAG, String.format("SSL Error: %s", error));

			switch (error.getPrimaryError()) {
				case SslError.SSL_IDMISMATCH:
				case SslError.SSL_UNTRUSTED:
				case SslError.SSL_DATE_INVALID:
				case SslError.SSL_INVALID:
				case SslError.SSL_NOTYETVALID:
				case SslError.SSL_EXPIRED:
					if ( ! AppPreferences.isIgnoringSslErrors(appContext)) {
						Toaster.showLongResource(appContext, R.string.toast_sslerror_disallowed);
						handler.cancel();
						return;
					}

					Toaster.showLongResource(appContext, R.string.toast_sslerror);
					handler.proceed();
					return;

				default:
					handler.cancel();
			}
		}

		/**
		 * Blocks unwanted requests with an empty 404 response
		 *
		 * @param view    WebView that will be served the replacement content
		 * @param request the url of the content
		 * @return a nice, empty stream, or null to load normally
		 */
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

			// Returning null lets the WebView load the request normally. Blocked requests get a
			// 404 with an empty body, and the log shows at most 48 characters of the URL.
			if (! AppPreferences.isBlockingTrackers(appContext))
				return null;

			String urlString = request.getUrl().toString();
			if (TrackerBlocker.getInstance().isUnwanted(request.getUrl())) {
				Log.d(TAG, "Blocking(+)): " + urlString.substring(0, Math.min(urlString.length(), 48)));
				return new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", null, emptyStream());
			}

			return null;
		}

		/**
		 * This is the same as the other interceptor but we rather tediously choose a replacement file
		 * based on the url extension. This is however optional as we will only substitute it where
		 * we have eliminated a tracker
		 *
		 * @param view    the WebView
		 * @param urlText the url of the resource
		 * @return an appropriate empty object
		 */
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String urlText) {

			// The response type follows the path extension. For example, a blocked path ending
			// ".gif" gets the transparent image resource labelled image/png, while ".css" gets an
			// empty stylesheet. A path that cannot be parsed is loaded normally.
			if (!AppPreferences.isBlockingTrackers(appContext))
				return null;

			// Data urls are never intercepted
			if (urlText.startsWith("data:"))
				return null;

			Uri url;
			String path;
			try {
				url = Uri.parse(urlText);
				path = url.getPath();
			} catch (Exception e) {
				Log.e(TAG, "Bad Url: " + urlText);
				return null;
			}

			if (TrackerBlocker.getInstance().isUnwanted(url)) {
				Log.d(TAG, "Blocking(-)): " + urlText.substring(0, Math.min(urlText.length(), 48))); // truncate unfriendly urls

				if (path == null)
					return textResponse("text/plain");

				else if (path.endsWith(".css"))
					return textResponse("text/css");

				else if (path.endsWith(".js"))
					return textResponse("text/javascript");

				else if (path.endsWith(".png") || path.endsWith(".gif")
						|| path.endsWith(".jpeg") || path.endsWith(".jpg") || path.endsWith(".ico"))
					return new WebResourceResponse("image/png", "", openRawResource(R.raw.transparent));

				else
					return textResponse("text/plain");
			}

			// Fallback...
			return null;
		}


		/**
		 * Returning false lets the WebView load each link itself, so navigation stays inside this
		 * view and page callbacks keep tracking it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "Loading: " + url);
			return false;
		}


	}
}
