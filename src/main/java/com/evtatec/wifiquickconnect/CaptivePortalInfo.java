package com.evtatec.wifiquickconnect;

import androidx.annotation.NonNull;

import java.security.InvalidParameterException;

class CaptivePortalInfo {
    private boolean androidPortal = false;

    @NonNull
    private String portalUrl;

    CaptivePortalInfo(String url, boolean amAndroidPortal) {
        // A null URL throws InvalidParameterException, so getPortalUrl never returns null.
        if (null == url)
            throw new InvalidParameterException("null Captive Portal URL");
        portalUrl = url;
        androidPortal = amAndroidPortal;
    }

    String getPortalUrl() {
        return portalUrl;
    }

    boolean isAndroidPortal() {
        return androidPortal;
    }

    @Override
    public String toString() {
        return String.format ("CaptivePortalInfo{portal:%s,android:%s}",
                portalUrl,
                androidPortal);
    }

}
