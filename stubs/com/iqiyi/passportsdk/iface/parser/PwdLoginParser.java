// Stand-in for the passport sign-in SDK: base of the login reply parser, with null-safe readers.
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A null object, a missing key or a JSON null gives the default; a value of the wrong type (a
 * broken reply) throws JSONException.
 */
public abstract class PwdLoginParser {

    /** The action tells subclasses which reply they parse; the base keeps nothing. */
    public PwdLoginParser(int action) {
    }

    public abstract UserInfo.LoginResponse parse(JSONObject resObj);

    /** The value as a string, or "" when absent. */
    protected String readString(JSONObject obj, String key) throws JSONException {
        return readString(obj, key, "");
    }

    protected String readString(JSONObject obj, String key, String def) throws JSONException {
        if (obj == null || key == null || obj.isNull(key)) {
            return def;
        }
        return obj.getString(key);
    }

    /** The nested object, or null when absent. */
    protected JSONObject readObj(JSONObject obj, String key) throws JSONException {
        if (obj == null || key == null || obj.isNull(key)) {
            return null;
        }
        return obj.getJSONObject(key);
    }

    protected boolean readBoolean(JSONObject obj, String key, boolean def) throws JSONException {
        if (obj == null || key == null || obj.isNull(key)) {
            return def;
        }
        return obj.getBoolean(key);
    }

    /** The value as an int, or 0 when absent. */
    protected int readInt(JSONObject obj, String key) throws JSONException {
        return readInt(obj, key, 0);
    }

    protected int readInt(JSONObject obj, String key, int def) throws JSONException {
        if (obj == null || key == null || obj.isNull(key)) {
            return def;
        }
        return obj.getInt(key);
    }
}
