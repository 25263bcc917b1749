// Stand-in for the Fyber SDK's FyberLogger (not served).
package com.fyber.utils;

public class FyberLogger {

    public static void enableLogging(boolean enabled) {
    }
}
