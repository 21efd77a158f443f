// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here: the app's manifest lacks what the SDK needs.
package com.vivo.analytics.util;

public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
