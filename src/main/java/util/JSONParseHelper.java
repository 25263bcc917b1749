/*
 * Reads key as a string from resultJson, returning "" when the key is missing, the object is null,
 * or the value is the text "null".
 */
package util;

import android.text.TextUtils;

import org.json.JSONObject;

public class JSONParseHelper {

    public static String getJSONStringValue(JSONObject resultJson, String key) {
        String value = "";
        try {
            value = resultJson.getString(key);
            if (!TextUtils.isEmpty(value)) {
                if (value.equals("null")) {
                    value = "";
                }
            }
        } catch (Exception e) {

        }
        return value;
    }

}
