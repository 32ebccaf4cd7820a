/*
 * Bridges page JavaScript to the app through @JavascriptInterface methods. Field values are stored
 * and read under a dataset id: the host's stored check id when one is set, otherwise a hex hash of
 * the id the script passes. getFieldValue falls back to DefaultFieldResolver when the database has
 * no value. The other methods pass straight through to the JsHost.
 */
package com.evtatec.wifiquickconnect;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

class JsHelper {
    private LoginDatabaseHelper loginDatabase;
    private JsHost host;

    JsHelper (@NonNull JsHost host, @NonNull LoginDatabaseHelper loginDatabase) {
        // Checked by hand, because @NonNull does not stop null at run time.
        if (null == host || null == loginDatabase)
            throw new NullPointerException("JsHelper");
        this.loginDatabase = loginDatabase;
        this.host = host;
    }

    /**
     * Xors each UTF-16 char into the state and then multiplies, in FNV-1a order. The long multiply
     * wraps on overflow, which the hash relies on.
     */
    private long fnv1aHash (String input) {
        final long FNV1_64_INIT = 0xcbf29ce484222325L;
        final long FNV_64_PRIME = 0x100000001b3L;

        long ret = FNV1_64_INIT;

        for (int i = 0, len = input.length(); i < len; i++) {
            long mix = input.charAt(i);
            ret ^= mix;
            ret *= FNV_64_PRIME;
        }

        return ret;
    }

    private String resolveFieldId (String storedCheckId, String checkId) {
        String ret;

        if (null != storedCheckId && !storedCheckId.isEmpty())
            ret = storedCheckId;
        else
            ret = Long.toHexString(fnv1aHash(checkId)).toUpperCase();

        return ret;
    }

    @JavascriptInterface
    public boolean ShowPasswords () {
        return host.showPasswords();
    }

    @JavascriptInterface
    public String getCheckID () {
        // Returns a fixed literal whatever the state of the page or host.
        return "xyzzy";
    }

    @JavascriptInterface
    public String getFieldValue (@NonNull String checkId, @NonNull String fieldName, @NonNull String type) {
        String id = resolveFieldId(host.getStoredCheckId(), checkId);
        // Null means no row exists for this id and field name; an empty stored string is returned
        // as is.
        String v = loginDatabase.findValue(id, fieldName);
        if (null == v)
            v = DefaultFieldResolver.getDefaultFieldValue(host.getAppContext(), fieldName, type);
        // Logs the id and field name only, never the value.
        Log.d("JsHelper", String.format("%s: getFieldValue(\"%s\",\"%s\")",
                id,
                fieldName,
                type));
        return v;
    }

    @JavascriptInterface
    public void log (@NonNull String msg) {
        Log.d("JsHelper", msg);
    }

    @JavascriptInterface
    public void logError (String text) {
        host.logError(text);
    }

    @JavascriptInterface
    public void logStrategy (String what, String detail) {
        host.logStrategy(what, detail);
    }

    @JavascriptInterface
    public void sendErrorReport (String data) {
        host.sendErrorReport(data);
    }

    @JavascriptInterface
    public void setFieldValue (@NonNull String checkId, @NonNull String fieldName, @NonNull String fieldValue) {
        String id = resolveFieldId(host.getStoredCheckId(), checkId);
        loginDatabase.saveValue(id, fieldName, fieldValue);
        Log.d("JsHelper", String.format("%s: setFieldValue(\"%s\")", id, fieldName));
    }

    @JavascriptInterface
    public void setPortal (boolean val) {
        host.setPortal(val);
    }

    /**
     * Implemented by the activity that hosts the WebView. It supplies the context, stored check id
     * and password setting, and receives the log, report and portal callbacks.
     */
    interface JsHost {
        Context getAppContext ();
        String getStoredCheckId();
        boolean showPasswords ();
        void logError(String text);
        void logStrategy(String what, String detail);
        void sendErrorReport(String data);
        void setPortal(boolean val);
    }

}
