/*
 * Parses a server reply made of scode, smsg and data, and offers lenient lookups into the data
 * object. unmarshal is the only way to create one, and it rejects empty or malformed text and any
 * reply that lacks one of the three keys. The getters never throw for a missing or wrongly typed
 * key: they return an empty string, 0 or null instead, so a caller cannot tell a missing value
 * from a real empty one.
 */
package net.ot24.et.http;

import net.ot24.util.Contract;
import net.ot24.util.Exceptions;
import net.ot24.util.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Response {

    /**
     * The original reply text, returned by toString.
     */
    String src = "";

    /**
     * -1 before parsing, like ProtocolHttp.SCODE_INIT; unmarshal always overwrites it or throws.
     */
    int mScode = -1;
    String mSmsg = "";
    JSONObject mData = null;

    private Response(String src) {
        super();
        this.src = src;
    }

    public int getmScode() {
        return mScode;
    }

    public String getmSmsg() {
        return mSmsg;
    }

    public static Response unmarshal(String src) throws IllegalArgumentException {
        Contract.require(Strings.notEmpty(src), "nullOrEmpty(src");
        final Response resp = new Response(src);
        try {
            final JSONObject root = new JSONObject(src);
            // getInt, getString and getJSONObject throw when their key is absent, so a reply that
            // has scode but no data object fails here.
            resp.mScode = root.getInt(ProtocolHttp.SCODE);
            resp.mSmsg = root.getString(ProtocolHttp.SMSG);
            resp.mData = root.getJSONObject(ProtocolHttp.DATA);
        } catch (JSONException e) {
            // JSON errors are rethrown as IllegalArgumentException, with the JSONException as the
            // cause.
            throw new IllegalArgumentException(e);
        }
        // Must gained from src, and must be the format in above-mentioned structure
        Contract.ensure(resp.mSmsg != null, "resp.ctx == null");
        Contract.ensure(resp.mData != null, "resp.resp == null");
        return resp;
    }

    /**
     * Get a string from data
     */
    public final String getDataString(String name) {
        String result = "";
        try {
            result = mData.getString(name);
        } catch (JSONException e) {
            Exceptions.ignore(e);
        }
        return result;
    }

    public final int getDataInt(String name) {
        int result = 0;
        try {
            result = mData.getInt(name);
        } catch (JSONException e) {
            Exceptions.ignore(e);
        }
        return result;
    }

    /**
     * Same behaviour as getRespJSONArray: null when the key is missing or does not hold an array.
     */
    public final JSONArray getDataArray(String name) {
        JSONArray result = null;
        try {
            result = mData.getJSONArray(name);
        } catch (JSONException e) {
            Exceptions.ignore(e);
        }
        return result;
    }

    /**
     * Get The Response Content should not be null
     * 
     * @return The data object
     */
    public final JSONObject getResp() {
        // Never null once unmarshal has returned, since unmarshal checks it.
        return this.mData;
    }

    /**
     * Get a JSONObject from data by key
     * 
     * @return The JSONObject, or null if missing
     */
    public final JSONObject getRespJSONObject(String name) {
        JSONObject result = null;
        try {
            result = mData.getJSONObject(name);
        } catch (JSONException e) {
            Exceptions.ignore(e);
        }
        return result;
    }

    /**
     * Get a JSONArray from data by key
     * 
     * @return The JSONArray, or null if missing
     */
    public final JSONArray getRespJSONArray(String name) {
        JSONArray result = null;
        try {
            result = mData.getJSONArray(name);
        } catch (JSONException e) {
            Exceptions.ignore(e);
        }
        return result;
    }

    @Override
    public String toString() {
        return src;
    }
}
