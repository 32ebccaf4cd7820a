/*
 * Throttles repeated checks of the same network through the last-check pair in AppPreferences.
 * recordInteraction stamps an SSID with the current time in epoch seconds. checkNotTooSoon returns
 * false while that same SSID is still inside a cooldown of 600 seconds, or 60 in debug mode. Each
 * decision is logged under the tag TooSoon.
 */
package com.evtatec.wifiquickconnect;

import android.content.Context;
import android.util.Log;

class TooSoonChecker {
    private static long nowSeconds() {
        return (System.currentTimeMillis() / 1000L);
    }

    private static long getCooldownSeconds(Context context) {
        return AppPreferences.isDebugMode(context) ? 60 : 600;
    }

    private static void logStatus(String ssid, String status) {
        Log.d("TooSoon", String.format("%d %s %s", nowSeconds(), ssid, status));
    }

    static boolean checkNotTooSoon(Context context, String ssid) {
        AppPreferences.LastCheck last = AppPreferences.getLastCheck(context);
        long time = nowSeconds();
        // With a stored "Cafe" at 1000 and now at 1500, the check 1500 <= 1600 makes it too soon,
        // and at exactly 1600 it is still too soon; a different SSID is never too soon.
        boolean tooSoon = ssid.equals(last.getSsid()) && time <= (last.getTime() + getCooldownSeconds(context));
        logStatus(ssid, tooSoon ? "Too Soon!" : "Not too soon");
        return !tooSoon;
    }

    /**
     * Only logs the last stored SSID; nothing is written.
     */
    static void recordDisconnect(Context context) {
        AppPreferences.LastCheck last = AppPreferences.getLastCheck(context);
        logStatus(last.getSsid(), "Disconnected");
    }

    static void recordInteraction(Context context, String ssid) {
        // A null SSID reuses the stored one, so only the timestamp is refreshed.
        if (ssid == null) {
            AppPreferences.LastCheck last = AppPreferences.getLastCheck(context);
            ssid = last.getSsid();
        }
        AppPreferences.saveLastCheck(context, ssid, nowSeconds());
        logStatus(ssid, "Interacted");
    }
}
