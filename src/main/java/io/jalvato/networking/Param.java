/*
 * Collects request parameters in a map that becomes a JSON object or a URL-encoded query string.
 * Nested Param and List values are converted to JSONObject and JSONArray when inserted.
 */
package io.jalvato.networking;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Param {
    private HashMap<String, Object> paramMap = new HashMap<>();

    public Param put(String key, Object value) {
        paramMap.put(key, value);
        return this;
    }

    public Param put(String key, Param value) {
        // The nested Param is converted now, so later changes to it are not reflected here.
        paramMap.put(key, value.toJson());
        return this;
    }

    public Param put(String key, List value) {
        // A JSONArray is neither a Param nor a List, so this resolves to the Object overload.
        put(key, new JSONArray(value));
        return this;
    }

    public Object get(String key) {
        return paramMap.get(key);
    }

    String toUrl() {
        try {
            StringBuilder builder = new StringBuilder();
            for(Map.Entry<String,Object> entry : paramMap.entrySet()) {
                // Each value is cast to String, so other types throw ClassCastException; keys are
                // not encoded and a trailing "&" is kept, e.g. a="x y" gives "a=x+y&" in HashMap
                // order.
                builder.append(entry.getKey() + "=" + URLEncoder.encode(
                        (String) entry.getValue(), "utf-8") + "&");
            }
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is reached only in theory.
            throw new RuntimeException(e.getMessage());
        }
    }

    public JSONObject toJson() {
        return new JSONObject(paramMap);
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
