package net.ot24.et.logic.entity;

import java.io.Serializable;

import net.ot24.et.http.Response;
import net.ot24.util.Contract;
import net.ot24.util.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, but resp and jsResp are transient, so a deserialized copy keeps only giftHint and
 * giftPackage and toJsonString then fails its require.
 */
public class GiftPackage implements Serializable {
	private static final long serialVersionUID = -3326898768050052597L;
	transient Response resp;
	transient JSONObject jsResp;

	/**
	 * Returns the JSON string of this instance.
	 * 
	 * @return {@link String}
	 * @throws IllegalArgumentException
	 *             if object's JSON string isn't ready
	 */
	public String toJsonString() {
		// Only createFromJSONObject sets jsResp; an instance from createFromResponse or the
		// no-argument constructor fails here.
		Contract.require(jsResp != null, "请先调用createFromResponse()");
		return jsResp.toString();
	}

	@Override
	public String toString() {
		// Falls back to the default text when jsResp is unset, so printing or logging an instance
		// built from a Response returns text instead of throwing.
		return jsResp != null ? toJsonString() : super.toString();
	}

	/**
	 * Return a {@link GiftPackage} instance from JSON string
	 * 
	 * @param jsonString
	 *            JSON string
	 * @return {@link GiftPackage} instance from JSON string
	 * @throws IllegalArgumentException
	 *             if nullOrEmpty(jsonString)
	 * @throws JSONException
	 */
	public static GiftPackage createFromJsonString(String jsonString) throws IllegalArgumentException,
			JSONException {
		// Null or empty input is rejected before parsing, so JSONObject never sees it.
		Contract.require(Strings.notEmpty(jsonString), "nullOrEmpty(src");
		JSONObject js = new JSONObject(jsonString);
		return createFromJSONObject(js);
	}

	/**
	 * Returns a {@link GiftPackage} instance bound to the given
	 * {@link Response}.
	 * 
	 * @param resp
	 *            response
	 * @return {@link GiftPackage} instance
	 */
	public static GiftPackage createFromResponse(Response resp) throws JSONException {
		// If "hint", "package" or any element's t, s, e or v key is missing, org.json throws
		// JSONException and no partial instance is returned. An empty "package" array gives a
		// zero-length array, not null.
		GiftPackage re = new GiftPackage();
		re.resp = resp;
		JSONObject json = resp.getResp();
		re.giftHint = json.getString("hint");
		JSONArray mPackage_json = json.getJSONArray("package");
		re.giftPackage = new BasePackage[mPackage_json.length()];
		for (int i = 0; i < mPackage_json.length(); i++) {
			JSONObject jso = mPackage_json.getJSONObject(i);
			re.giftPackage[i] = new BasePackage();
			re.giftPackage[i].setT(jso.getString("t"));
			re.giftPackage[i].setS(jso.getString("s"));
			re.giftPackage[i].setE(jso.getString("e"));
			re.giftPackage[i].setV(jso.getString("v"));
		}
		return re;
	}

	/**
	 * This repeats the parsing in createFromResponse but keeps the JSONObject for toJsonString;
	 * change both loops together or the two paths will read different fields.
	 */
	public static GiftPackage createFromJSONObject(JSONObject jsResp) throws JSONException {
		GiftPackage re = new GiftPackage();
		re.jsResp = jsResp;
		re.giftHint = jsResp.getString("hint");
		JSONArray mPackage_json = jsResp.getJSONArray("package");
		re.giftPackage = new BasePackage[mPackage_json.length()];
		for (int i = 0; i < mPackage_json.length(); i++) {
			JSONObject jso = mPackage_json.getJSONObject(i);
			re.giftPackage[i] = new BasePackage();
			re.giftPackage[i].setT(jso.getString("t"));
			re.giftPackage[i].setS(jso.getString("s"));
			re.giftPackage[i].setE(jso.getString("e"));
			re.giftPackage[i].setV(jso.getString("v"));
		}
		return re;
	}

	String giftHint;
	BasePackage giftPackage[];

	public String getGiftHint() {
		return giftHint;
	}

	public void setGiftHint(String giftHint) {
		this.giftHint = giftHint;
	}

	public BasePackage[] getGiftPackage() {
		return giftPackage;
	}

	public void setGiftPackage(BasePackage[] giftPackage) {
		this.giftPackage = giftPackage;
	}

	public static class BasePackage implements Serializable {
		private static final long serialVersionUID = -1305215651132936119L;
		/**
		 * 对应JSONObject中的t、s、e、v
		 */
		String t;
		String s;
		String e;
		String v;

		public BasePackage() {
			super();
		}

		public BasePackage(String t, String s, String e, String v) {
			super();
			this.t = t;
			this.s = s;
			this.e = e;
			this.v = v;
		}

		public String getT() {
			return t;
		}

		public String getE() {
			return e;
		}

		public void setE(String e) {
			this.e = e;
		}

		public void setT(String t) {
			this.t = t;
		}

		public String getS() {
			return s;
		}

		public void setS(String s) {
			this.s = s;
		}

		public String getV() {
			return v;
		}

		public void setV(String v) {
			this.v = v;
		}

	}

}
