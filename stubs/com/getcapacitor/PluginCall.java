// Stand-in for Capacitor's PluginCall (the host's record of one call from the web page): the call's
// data with its getters, and the answer (resolve or reject; the first one wins) for the caller.
package com.getcapacitor;

import org.json.JSONArray;
import org.json.JSONException;

public class PluginCall {
    private final JSObject data;
    private boolean done;
    private JSObject result;
    private String error;

    public PluginCall(String pluginId, String methodName, JSObject data) {
        this.data = data != null ? data : new JSObject();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object v = data.opt(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public Long getLong(String key) {
        Object v = data.opt(key);
        return v instanceof Number ? ((Number) v).longValue() : null;
    }

    public Integer getInt(String key) {
        return getInt(key, null);
    }

    public Integer getInt(String key, Integer defaultValue) {
        Object v = data.opt(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public Float getFloat(String key, Float defaultValue) {
        Object v = data.opt(key);
        return v instanceof Number ? ((Number) v).floatValue() : defaultValue;
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        Object v = data.opt(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    /** An array parsed from text is a plain JSONArray: it is handed back as a JSArray copy. */
    public JSArray getArray(String key, JSArray defaultValue) {
        Object v = data.opt(key);
        if (v instanceof JSArray) return (JSArray) v;
        if (!(v instanceof JSONArray)) return defaultValue;
        try {
            return new JSArray(v.toString());
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public synchronized void resolve(JSObject value) {
        if (done) return;
        done = true;
        result = value != null ? value : new JSObject();
    }

    public synchronized void reject(String message) {
        if (done) return;
        done = true;
        error = message;
    }

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized boolean isResolved() {
        return result != null;
    }

    public synchronized JSObject getResult() {
        return result;
    }

    public synchronized String getError() {
        return error;
    }
}
