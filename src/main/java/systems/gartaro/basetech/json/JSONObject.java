package systems.gartaro.basetech.json;

import java.util.Date;
import java.util.function.Supplier;

import systems.gartaro.baseapps.TYPE;

/**
 * Typed access to a JSON object. org.json parses the text; each of its failures is passed on as
 * this package's JSONException. A missing key throws unless a fallback is given.
 */
public class JSONObject {

	private final org.json.JSONObject json;

	public JSONObject(String text) {
		this(call(() -> new org.json.JSONObject(text)));
	}

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	static <T> T call(Supplier<T> getter) {
		try {
			return getter.get();
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage(), e);
		}
	}

	public JSONObject getJSONObject(String key) {
		return new JSONObject(call(() -> json.getJSONObject(key)));
	}

	public JSONArray getJSONArray(String key) {
		return new JSONArray(call(() -> json.getJSONArray(key)));
	}

	/**
	 * The value's text, so a number gives its digits; a JSON null gives "".
	 */
	public String getString(String key) {
		String value = getString2(key);
		return (value != null) ? value : "";
	}

	/**
	 * The fallback stands in for a missing key and for a JSON null.
	 */
	public String getString(String key, String fallback) {
		return json.optString(key, fallback);
	}

	/**
	 * As getString, but a JSON null gives null.
	 */
	public String getString2(String key) {
		Object value = call(() -> json.get(key));
		return org.json.JSONObject.NULL.equals(value) ? null : value.toString();
	}

	/**
	 * Numbers and numeric strings are both accepted, so "10" gives 10. The same applies to
	 * getInteger and getLong.
	 */
	public Double getDouble(String key) {
		return call(() -> json.getDouble(key));
	}

	public Integer getInteger(String key) {
		return call(() -> json.getInt(key));
	}

	public Long getLong(String key) {
		return call(() -> json.getLong(key));
	}

	/**
	 * The JSON boolean when the key is there, else currentValue unless it is null, else
	 * defaultValue.
	 */
	public Boolean getBoolean(String key, Boolean currentValue, boolean defaultValue) {
		if (json.has(key)) {
			return call(() -> json.getBoolean(key));
		}
		return (currentValue != null) ? currentValue : defaultValue;
	}

	/**
	 * Reads a value in the form yyyyMMdd, e.g. "20261231", through TYPE.AmericanString2Date.
	 */
	public Date getAmericanDate(String key) {
		String value = getString(key);
		try {
			Date date = TYPE.AmericanString2Date(value);
			if (date != null) {
				return date;
			}
		} catch (NumberFormatException e) {
		}
		throw new JSONException("JSONObject[\"" + key + "\"] ist kein Datum yyyyMMdd: " + value, null);
	}

	public String toString(int indent) {
		return json.toString(indent);
	}
}
