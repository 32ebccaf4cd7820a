/*
 * Probes for a captive portal by requesting a generate_204 page over plain HTTP and sorting the
 * reply. call() takes the server from a global setting or an API-level default, and resolveUrl
 * swaps its hostname for an address picked by resolveHost. The request then runs with redirects
 * off and ten-second timeouts. A 204 reply or any failure yields null. Any other reply yields a
 * CaptivePortalInfo whose URL is the 302 Location header when present, otherwise the unresolved
 * check URL.
 */
package com.evtatec.wifiquickconnect;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.InvalidParameterException;
import java.util.concurrent.Callable;

class CaptivePortalCheckTask implements Callable<CaptivePortalInfo> {

    /**
     * A malformed URI or URL throws InvalidParameterException, which call() does not catch.
     */
    @SuppressLint("DefaultLocale")
    private static URL resolveUrl(String checkUrl) {
        // Resolve the hostname to an IP address and rebuild the URL with it,
        // dropping any query and fragment

        URI u;
        try {
            u = new URI(checkUrl);
        } catch (URISyntaxException e) {
            throw new InvalidParameterException("Bad URI " + checkUrl);
        }

        String resolvedHost = u.getHost();

        // Try to get an IP address from this hostname
        InetAddress resolvedAddr = resolveHost(resolvedHost);

        // Re-create URI using IP address instead of hostname
        String hostName;
        // If resolution fails, the original hostname is kept and the URL is left as it was, apart
        // from the query and fragment.
        hostName = resolvedAddr != null ? resolvedAddr.getHostAddress() : resolvedHost;

        try {
            u = new URI(u.getScheme(), u.getUserInfo(), hostName, u.getPort(), u.getPath(), null, null);
        } catch (URISyntaxException e) {
            // On failure the error is only logged, and the URI parsed above, which still holds the
            // hostname, is converted instead.
            Log.e("CheckTaskAndroid", "Bad Url", e);
        }

        URL url;
        try {
            url = u.toURL();
        } catch (MalformedURLException e) {
            throw new InvalidParameterException("Malformed URL: " + u.toString());
        }
        return url;
    }

    // Find best IP address for given DNS name (prefer v4, fall back to v6)
    private static InetAddress resolveHost(String host) {
        // Stays null if the name resolves to no IPv4 or IPv6 address.
        InetAddress resolvedAddress = null;

        // prefer v4 to v6
        try {
            InetAddress[] allAddresses = InetAddress.getAllByName(host);

            for (InetAddress address : allAddresses) {
                if (address instanceof Inet4Address) {
                    // Returns the first IPv4 address at once. Only when there is none does the
                    // last IPv6 address seen come back.
                    return address;
                } else if (address instanceof Inet6Address) {
                    resolvedAddress = address;
                }
            }
        } catch (UnknownHostException e) {
            return null;
        }

        return resolvedAddress;
    }

    @Override
    public CaptivePortalInfo call() {
        boolean noPortal = false;

        // A null setting means none is configured, so a default host is picked by API level.
        String cannedServer = MyApplication.getGlobalSetting("captive_portal_server");
        // The else binds to the inner if, so a configured server is never replaced.
        if (null == cannedServer)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                cannedServer = "connectivitycheck.android.com";
            else
                cannedServer = "clients3.google.com";

        String checkUrl = "http://" + cannedServer + "/generate_204";

        Log.d("CheckTaskAndroid", "Captive portal URL is: " + checkUrl);

        // Called outside the try, so its InvalidParameterException leaves call(); CaptivityChecker
        // turns that into null.
        URL crUrl = resolveUrl(checkUrl);
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) crUrl.openConnection();
            // Redirects must not be followed, or a portal's 302 and its Location header would
            // never be seen.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("connection", "close");

            // Force fetch from server
            InputStream inputStream = httpURLConnection.getInputStream();
            // A 204 means open internet. A 302 without a Location header, or any other code such
            // as 200, still counts as a portal reported at checkUrl.
            int responseCode = httpURLConnection.getResponseCode();
            Log.d("CheckTaskAndroid", String.format("%2$s -> %1$d", responseCode, crUrl));
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                if (httpURLConnection.getHeaderField("Location") != null) {
                    checkUrl = httpURLConnection.getHeaderField("Location");
                    Log.d("CheckTaskAndroid", "Android finds portal: " + checkUrl);
                }
            } else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT)
                noPortal = true;
            inputStream.close();
        } catch (Exception e) {
            // Timeouts, DNS failures and I/O errors all count as no portal, so call() returns null
            // for them.
            Log.e("CheckTaskAndroid", "Error - Assume NOT portal: " + checkUrl + " Exception: " + e.toString());
            noPortal = true;
        } finally {
            // Disconnects on every path, including after an exception.
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception e) {
                    Log.e("CheckTaskAndroid", "Disconnect() Exception: " + e.toString());
                }
            }
        }

        // The second argument is always true here, so results from this task are flagged as found
        // by this check.
        if (noPortal)
            return null;
        else
            return new CaptivePortalInfo(checkUrl, true);
    }
}
