// Stand-in for the web host's JSONUtil (io.dcloud.common.util): null-safe JSON array helpers.
package io.dcloud.common.util;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONUtil {
    public static JSONArray createJSONArray(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONArray array, int index) {
        if (array == null || index < 0 || index >= array.length() || array.isNull(index)) {
            return null;
        }
        return array.optString(index);
    }
}
