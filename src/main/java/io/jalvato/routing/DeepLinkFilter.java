package io.jalvato.routing;

import android.content.Context;
import android.os.Bundle;

public interface DeepLinkFilter {
    /**
     * Returns true to stop the handlers for this link.
     */
    boolean filter(String url, Bundle data, Context context);
}
