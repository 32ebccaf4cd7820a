/*
 * Decides whether a web request should be blocked. It handles only http and https URIs: a path
 * ending in .ico is always blocked, and otherwise the lowercased host is tested first against
 * domain suffixes and then against regular expressions. Each host's verdict is memoized in a map.
 * One instance is shared through getInstance, and every map read and write is synchronized.
 */
package com.evtatec.wifiquickconnect;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

class TrackerBlocker {
    private static final String[] blockedDomains = new String[]{
            "tagservices.com", "tagmanager.com", "adservices.com",
            "doubleclick.net", "syndication.com", "syndication.net", "symctl.com", "krxd.net",
            "scorecardresearch.com", "admob.com", "adnxs.com", "adroll.com",
            "adsrvr.org", "bugsense.com", "mopub.com", "radar.cedexis.com", "yieldmo.com"
    };

    private static final String[] blockedPatterns = new String[]{
            ".*adservices.*",
            ".*analytics.*",
            ".*syndication.*",
            ".*tagservices.*",
            ".*\\.doubleclick\\..*"
    };

    private static TrackerBlocker instance;
    /**
     * The map is static but is created by the private constructor, so it exists only once
     * getInstance has run; isUnwanted is an instance method, so that has always happened before a
     * lookup.
     */
    private static HashMap<String, Boolean> cache;

    private TrackerBlocker() {
        cache = new HashMap<>();
    }

    static synchronized TrackerBlocker getInstance() {
        if (instance == null) {
            instance = new TrackerBlocker();
        }
        return instance;
    }

    private synchronized Boolean getCached(String key) {
        return cache.get(key);
    }

    private synchronized void putCached(String key, Boolean value) {
        cache.put(key, value);
    }

    /**
     * Other schemes, such as data or file, return false and are not cached.
     */
    boolean isUnwanted(Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (path == null) {
                Log.w("Unwanted", "Corrupt URL: " + uri.toString());
                return false;
            }
            // This check runs before the cache lookup and its result is not cached, because the
            // verdict depends on the path rather than the host.
            if (path.toLowerCase().endsWith(".ico")) {
                return true;
            }
            String host = uri.getHost().toLowerCase(Locale.ENGLISH);
            // The lookup and the later store are separate synchronized calls, so two threads may
            // both compute a host's verdict; both then store the same value.
            Boolean cached = getCached(host);
            if (cached != null) {
                return cached;
            }
            Log.d("Unwanted", "Cache miss: " + host);

            // First check denylist
            for (String domain : blockedDomains) {
                // Suffix match on the host, so "ads.doubleclick.net" matches "doubleclick.net".
                if (host.endsWith(domain)) {
                    putCached(host, true);
                    return true;
                }
            }

            // Unless in denylist, check patterns
            for (String patternStr : blockedPatterns) {
                if (host.matches(patternStr)) {
                    putCached(host, true);
                    return true;
                }
            }

            // If not in denylist, approve
            putCached(host, false);
            return false;
        }
        return false;
    }
}
