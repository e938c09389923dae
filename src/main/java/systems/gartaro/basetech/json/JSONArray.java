package systems.gartaro.basetech.json;

/**
 * A JSON array whose entries are read as this package's JSONObject.
 */
public class JSONArray {

	private final org.json.JSONArray array;

	JSONArray(org.json.JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	public JSONObject getJSONObject(int index) {
		return new JSONObject(JSONObject.call(() -> array.getJSONObject(index)));
	}
}
