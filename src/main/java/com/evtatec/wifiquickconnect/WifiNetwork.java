/*
 * Captures the SSID and signal strength of the Wi-Fi network the device is currently connected to.
 * getCurrent queries the connectivity and Wi-Fi services in turn and returns null as soon as a
 * service or the connection info is missing, or when Wi-Fi is not connected. A network whose ID is
 * -1 or whose SSID is a placeholder is still returned, but it is marked invalid and then reports
 * an empty SSID. ofSsid builds an instance from a given name instead.
 */
package com.evtatec.wifiquickconnect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;
import java.util.Locale;

class WifiNetwork {
    private String ssid;
    private int rssi;
    private boolean valid;

    private WifiNetwork(String ssid, int rssi, boolean secured, boolean valid) {
        // Android reports SSIDs that decode as text wrapped in double quotes, and these are
        // stripped here, so "\"Cafe\"" becomes Cafe; a bare pair of quotes has length 2 and is
        // left unchanged.
        if (ssid != null && ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);  // Remove quotes
        }
        this.ssid = ssid;
        this.rssi = rssi;
        this.valid = valid;
    }

    static WifiNetwork getCurrent(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            // No connectivity service on this device
            return null;
        }
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo == null || !wifiInfo.isConnected()) {
            return null;
        }

        // WifiManager is taken from the application context because on older Android versions
        // getting it from an activity context can leak that activity.
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            // No wifi service on this device
            return null;
        }
        WifiInfo wifi = wifiMgr.getConnectionInfo();
        if (wifi == null || wifi.getSSID() == null) {
            return null;
        }
        // A network ID of -1 or the <unknown ssid> placeholder means the SSID is not usable
        boolean valid = wifi.getNetworkId() != -1 && !"<unknown ssid>".equals(wifi.getSSID());
        return new WifiNetwork(wifi.getSSID(), wifi.getRssi(),
                isSecuredBssid(wifiMgr, wifi.getBSSID()), valid);
    }

    /**
     * Uses a fixed RSSI of -66 and always counts as valid; surrounding quotes are stripped the
     * same way as above.
     */
    static WifiNetwork ofSsid(String ssid) {
        return new WifiNetwork(ssid, -66, false, true);
    }

    private static boolean isSecuredBssid(WifiManager wifiManager, String bssid) {
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                // BSSIDs are compared case-insensitively, and the first scan entry that matches
                // decides the result.
                if (result.BSSID.equalsIgnoreCase(bssid)) {
                    Log.d("WifiInformation", String.format("%s (%s): %s", result.SSID, result.BSSID, result.capabilities));
                    return isSecurityCapability(result.capabilities);
                }
            }
        }
        return false;  // not found in scan results
    }

    private static boolean isSecurityCapability(String capabilities) {
        String upCaps = capabilities.toUpperCase(Locale.ENGLISH);
        // Only the first bracketed tag counts: "[WPA2-PSK-CCMP][ESS]" gives true, while an open
        // network's "[ESS]" gives false.
        return upCaps.startsWith("[WPA") || upCaps.startsWith("[WEP") || upCaps.startsWith("[IEEE");
    }

    int getRssi() {
        return rssi;
    }

    /**
     * An invalid network reports an empty string instead of the placeholder SSID.
     */
    String getValidSsid() {
        return valid ? ssid : "";
    }

    boolean isValid() {
        return valid;
    }
}
