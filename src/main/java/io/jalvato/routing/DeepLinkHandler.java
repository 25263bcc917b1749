/*
 * Receives a matched link from Router, with its data and path values.
 */
package io.jalvato.routing;

import android.content.Context;
import android.os.Bundle;

public interface DeepLinkHandler {
    void onLink(String url, Bundle data, Context context);
}
