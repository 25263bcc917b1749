// Stand-in for the Fyber SDK's AdFormat (not served).
package com.fyber.ads;

public enum AdFormat {
    OFFER_WALL
}
