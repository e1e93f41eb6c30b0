// Stand-in for the passport sign-in SDK: base of the login reply parser, with null-safe readers.
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

/**
 * The readers never throw: a null object or a missing key gives the default. A JSON null value
 * reads as the string "null", as JSONObject.optString does.
 */
public abstract class PwdLoginParser {

    /** The action tells subclasses which reply they parse; the base keeps nothing. */
    public PwdLoginParser(int action) {
    }

    public abstract UserInfo.LoginResponse parse(JSONObject resObj);

    /** The value as a string, or "" when absent. */
    protected String readString(JSONObject obj, String key) {
        return readString(obj, key, "");
    }

    protected String readString(JSONObject obj, String key, String def) {
        if (obj == null || key == null || !obj.has(key)) {
            return def;
        }
        return obj.optString(key, def);
    }

    /** The nested object, or null when absent or not an object. */
    protected JSONObject readObj(JSONObject obj, String key) {
        if (obj == null || key == null) {
            return null;
        }
        return obj.optJSONObject(key);
    }

    protected boolean readBoolean(JSONObject obj, String key, boolean def) {
        if (obj == null || key == null || !obj.has(key)) {
            return def;
        }
        return obj.optBoolean(key, def);
    }

    /** The value as an int, or 0 when absent or not a number. */
    protected int readInt(JSONObject obj, String key) {
        return readInt(obj, key, 0);
    }

    protected int readInt(JSONObject obj, String key, int def) {
        if (obj == null || key == null || !obj.has(key)) {
            return def;
        }
        return obj.optInt(key, def);
    }
}
