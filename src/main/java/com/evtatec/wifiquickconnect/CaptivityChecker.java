/*
 * Runs a CaptivePortalCheckTask synchronously on the caller's thread and turns any exception it
 * throws into a logged null, the same result as no portal.
 */
package com.evtatec.wifiquickconnect;

import android.util.Log;

import java.util.concurrent.Callable;

class CaptivityChecker {
    static CaptivePortalInfo check ()
    {
        Callable<CaptivePortalInfo> cpc = new CaptivePortalCheckTask();
        CaptivePortalInfo info = null;

        try {
            info = cpc.call();
        } catch (Exception e) {
            Log.d("CaptivityChecker", "CheckCaptivityTask exception", e);
        }

        return info;
    }
}
