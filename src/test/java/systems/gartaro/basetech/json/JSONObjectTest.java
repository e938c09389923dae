/*
 * Checks the JSONObject wrapper against one object holding a number, numeric strings, a
 * non-number, a JSON null, a boolean, two date strings and an array of objects. Each failure case
 * must surface as this package's JSONException.
 */
package systems.gartaro.basetech.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

public class JSONObjectTest {

	private final JSONObject json = new JSONObject(
			"{\"zahl\": 10, \"text\": \"10\", \"komma\": \"2.5\", \"wort\": \"zehnmal!\", \"leer\": null,"
			+ " \"ja\": true, \"datum\": \"20261231\", \"kurz\": \"2026123\","
			+ " \"liste\": [{\"name\": \"a\"}, {\"name\": \"b\"}]}");

	@Test
	void typisierteWerteAusZahlenUndZahlentexten() {
		// Conversion works both ways: "10" reads as the int 10, and the number 10 reads back as
		// "10".
		assertEquals(10, json.getInteger("text"));
		assertEquals(10L, json.getLong("zahl"));
		assertEquals(2.5D, json.getDouble("komma"));
		assertEquals("10", json.getString("zahl"));
		assertThrows(JSONException.class, () -> json.getDouble("wort"));
		assertEquals("b", json.getJSONArray("liste").getJSONObject(1).getString("name"));
	}

	@Test
	void fehlendeUndNullWerte() {
		// With a fallback, a missing key gives the fallback; without one it throws, as do a
		// missing nested object and cut-off text.
		assertEquals("", json.getString("fehlt", ""));
		// A JSON null reads as "" through getString but as null through getString2.
		assertEquals("", json.getString("leer"));
		assertNull(json.getString2("leer"));
		assertThrows(JSONException.class, () -> json.getString("fehlt"));
		assertThrows(JSONException.class, () -> json.getJSONObject("fehlt"));
		assertThrows(JSONException.class, () -> new JSONObject("{\"a\": "));
	}

	@Test
	void booleanVorrangJsonDannAktuellDannDefault() {
		// The JSON value wins; a missing key takes current false over default true, and only a
		// null current value reaches the default.
		assertEquals(true, json.getBoolean("ja", false, false));
		assertEquals(false, json.getBoolean("fehlt", false, true));
		assertEquals(true, json.getBoolean("fehlt", null, true));
	}

	@Test
	void amerikanischesDatum() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(json.getAmericanDate("datum"));
		assertEquals(2026, cal.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, cal.get(Calendar.MONTH));
		assertEquals(31, cal.get(Calendar.DAY_OF_MONTH));
		// Seven digits and a non-date word both throw instead of returning null.
		assertThrows(JSONException.class, () -> json.getAmericanDate("kurz"));
		assertThrows(JSONException.class, () -> json.getAmericanDate("wort"));
	}
}
