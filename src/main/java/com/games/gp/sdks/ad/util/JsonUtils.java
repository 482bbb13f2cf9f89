/*
 * Reads numbers from org.json objects, returning a fallback instead of throwing.
 */
package com.games.gp.sdks.ad.util;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * The value, or def when the object is null, the key is missing or the value is not a number.
     */
    public static int GetInt(JSONObject json, String key, int def) {
        if (json == null || !json.has(key)) {
            return def;
        }
        try {
            // org.json converts as it reads: "12" gives 12 and 3.7 gives 3, while "abc" or an
            // explicit JSON null throws and so gives def.
            return json.getInt(key);
        } catch (Exception e) {
            return def;
        }
    }

    public static float GetFloat(JSONObject json, String key, float def) {
        if (json == null || !json.has(key)) {
            return def;
        }
        try {
            // Same rules as GetInt; e.g. "1.5" gives 1.5f.
            return (float) json.getDouble(key);
        } catch (Exception e) {
            return def;
        }
    }
}
