/*
 * Static helpers read and write the app's settings and counters in the default shared preferences
 * of the given context, fetching that store anew on every call, so the class itself holds no
 * state. Unset boolean keys fall back to a default chosen per key. The use counter is clamped at
 * zero when read. A last-check pair of SSID and time is saved and read together, and
 * TooSoonChecker relies on it. Writes go through apply(), which updates the in-memory values at
 * once and writes to disk in the background.
 */
package com.evtatec.wifiquickconnect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

class AppPreferences {

    /**
     * Autolaunch, SSL-error ignoring and debug mode default to off; showing passwords, showing
     * images and blocking trackers default to on.
     */
    public static boolean isAutolaunchEnabled(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("pref_autolaunch", false);
    }

    public static boolean isShowingPasswords(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("pref_show_passwords", true);
    }

    public static boolean isShowingImages(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("pref_show_images", true);
    }

    public static boolean isBlockingTrackers(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("pref_block_trackers", true);
    }

    public static boolean isIgnoringSslErrors(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("pref_ignore_sslerrors", false);
    }

    public static boolean isDebugMode(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("pref_debug_mode", false);
    }

    /**
     * saveUseCount stores any value as given, negatives included, and reads clamp them, so a
     * stored -3 reads as 0.
     */
    public static int getUseCount(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return Math.max(sharedPref.getInt("pref_use_count", 0), 0);
    }

    /**
     * Builds on the clamped value, so a stored 4 becomes 5 and a stored -3 becomes 1; because
     * apply() updates memory immediately, a getUseCount right after returns the new count.
     */
    public static int incrementUseCount(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        int currentUseCount = Math.max(sharedPref.getInt("pref_use_count", 0), 0);
        int newUseCount = currentUseCount + 1;
        sharedPref.edit().putInt("pref_use_count", newUseCount).apply();
        return newUseCount;
    }

    public static void saveUseCount(Context context, int count) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putInt("pref_use_count", count).apply();
    }

    /**
     * The stored key means "show", so the result is its negation; with the key unset the default
     * true makes this return false.
     */
    public static boolean isBuyHidden(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return !sharedPref.getBoolean("pref_show_buy", true);
    }

    /**
     * The argument is inverted before storing, so passing true writes pref_show_buy as false and
     * isBuyHidden then returns true.
     */
    public static void setShowBuy(Context context, boolean buyHidden) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putBoolean("pref_show_buy", !buyHidden).apply();
    }

    /**
     * Marshmallow is API level 23, so this is true on API 23 and later.
     */
    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Value pair returned by getLastCheck; its fields are set only in the constructor, and
     * TooSoonChecker stores the time in epoch seconds.
     */
    static class LastCheck {
        private String ssid;
        private long time;

        public LastCheck(String ssid, long time) {
            this.ssid = ssid;
            this.time = time;
        }

        public String getSsid() {
            return ssid;
        }

        public long getTime() {
            return time;
        }
    }

    /**
     * When nothing has been saved this yields the empty-string default for the SSID and a time of
     * 0.
     */
    public static LastCheck getLastCheck(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String ssid = sharedPref.getString("pref_last_check_ssid", "");
        long time = sharedPref.getLong("pref_last_check_time", 0L);
        return new LastCheck(ssid, time);
    }

    /**
     * Both keys go through one editor, so a single apply stores the SSID and time together.
     */
    public static void saveLastCheck(Context context, String ssid, long time) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit()
                .putString("pref_last_check_ssid", ssid)
                .putLong("pref_last_check_time", time)
                .apply();
    }

    /**
     * This and the three getters below return the empty-string default when their key is unset.
     */
    static String getDefaultName(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString("pref_default_name", "");
    }

    static String getDefaultEmail(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString("pref_default_email", "");
    }

    static String getDefaultPhone(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString("pref_default_phone", "");
    }

    static String getDefaultZip(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString("pref_default_zip", "");
    }
}
