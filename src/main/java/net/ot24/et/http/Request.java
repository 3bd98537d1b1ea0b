/*
 * Builds the JSON request envelope from an instance returned by create(), filled through chained
 * calls with a method string and string parameters. marshalJson wraps them as a method key and a
 * data object; the method URL is kept apart and is never part of the JSON.
 */
package net.ot24.et.http;

import net.ot24.util.Contract;
import net.ot24.util.Exceptions;
import net.ot24.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public final class Request {

    String mMethodURL = null;
    String mMethod = "";
    private JSONObject mParams = null;

    private Request() {
        super();
        this.mParams = new JSONObject();
    }

    public static Request create() {
        Request req = new Request();
        return req;
    }

    public String getMethodURL() {
        return mMethodURL;
    }

    public Request putMethodURL(String methodURL) {
        mMethodURL = methodURL;
        return this;
    }

    public Request putMethod(String name, String value) {
        // The name must be non-empty, but only the value is stored, as the envelope's method.
        Contract.require(Strings.notEmpty(name), "key is empty");
        mMethod = value;
        return this;
    }

    /**
     * put to data
     */
    public Request putParams(String name, String value) {
        Contract.require(Strings.notEmpty(name), "key is empty");
        try {
            // A repeated name replaces the earlier value.
            mParams.put(name, value);
        } catch (JSONException e) {
            Exceptions.toRuntime(e);
        }
        return this;
    }

    /*
     * pack the protocol required data format
     * 
     * @return The JSONObject contains method and data
     */
    public JSONObject marshalJson() {
        // req == null should not be happened any cause
        Contract.invariant(mParams != null, "req == null");
        // A new root is built on each call, but it holds mParams itself, so later putParams calls
        // also change a root returned earlier.
        final JSONObject root = new JSONObject();
        try {
            root.put(ProtocolHttp.METHOD, mMethod);
            root.put(ProtocolHttp.DATA, mParams);
        } catch (JSONException e) {
            Exceptions.toRuntime(e);
        }
        final String result = root.toString();
        Contract.ensure(Strings.notEmpty(result), "nullOrEmpty(result)");
        return root;
    }

    @Override
    public String toString() {
        return marshalJson().toString();
    }

}
