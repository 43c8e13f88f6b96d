// Stand-in for Capacitor's JSObject (the host's JSON object type): an org.json JSONObject whose
// put does not declare JSONException, and whose getters answer null or a default when absent.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {
    public JSObject() {
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public JSObject put(String key, boolean value) {
        return put(key, (Object) value);
    }

    @Override
    public JSObject put(String key, int value) {
        return put(key, (Object) value);
    }

    @Override
    public JSObject put(String key, long value) {
        return put(key, (Object) value);
    }

    @Override
    public JSObject put(String key, double value) {
        return put(key, (Object) value);
    }

    public JSObject put(String key, String value) {
        return put(key, (Object) value);
    }

    /** A value org.json refuses (null key, NaN, infinity) fails unchecked. */
    @Override
    public JSObject put(String key, Object value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return this;
    }

    @Override
    public String getString(String key) {
        Object v = opt(key);
        return v instanceof String ? (String) v : null;
    }

    public Integer getInteger(String key) {
        Object v = opt(key);
        return v instanceof Number ? ((Number) v).intValue() : null;
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        Object v = opt(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }
}
