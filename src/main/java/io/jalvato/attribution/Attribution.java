package io.jalvato.attribution;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribution of the install: the query parameters of the last attributed link.
 */
public class Attribution {
    private static final Attribution instance = new Attribution();
    private final Map<String, String> values = new HashMap<>();

    public static Attribution getInstance() {
        return instance;
    }

    /**
     * Replaces the stored values with the link's query parameters (first value of each name).
     */
    public synchronized void update(Uri uri) {
        values.clear();
        for (String name : uri.getQueryParameterNames()) {
            values.put(name, uri.getQueryParameter(name));
        }
    }

    public synchronized String get(String key) {
        return values.get(key);
    }
}
