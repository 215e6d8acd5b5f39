// Stand-in for the mediation host's JSON helper, over org.json, with the calls the plug-ins make.
package com.ralderio.sdk;

import java.util.Iterator;

import org.json.JSONObject;

/** Reads a JSON object; an absent or mistyped value gives the caller's default. */
public class SimpleJSON {
    private final JSONObject o;

    /** A null object reads as an empty one. */
    public SimpleJSON(JSONObject o) {
        this.o = o != null ? o : new JSONObject();
    }

    public boolean has(String key) {
        return o.has(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    /** The value when it is a string, otherwise def. */
    public String getString(String key, String def) {
        Object v = o.opt(key);
        return v instanceof String ? (String) v : def;
    }

    public int getInt(String key, int def) {
        return o.optInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return o.optBoolean(key, def);
    }

    /** The object under key, or null when there is none. */
    public SimpleJSON getJSONObject(String key) {
        JSONObject v = o.optJSONObject(key);
        return v != null ? new SimpleJSON(v) : null;
    }

    public Iterator<String> keys() {
        return o.keys();
    }

    @Override
    public String toString() {
        return o.toString();
    }
}
