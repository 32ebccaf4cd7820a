/*
 * Lists the states a network check can be in, together with its possible outcomes.
 */
package com.evtatec.wifiquickconnect;

public enum CaptiveState {
    UNKNOWN,
    NO_WLAN,
    PERMISSION_GRANTED,
    PERMISSION_DENIED,
    CHECKING,
    SUBMITTING,
    CAPTIVATED,
    NOT_CAPTIVE,
    BROKEN,
}
