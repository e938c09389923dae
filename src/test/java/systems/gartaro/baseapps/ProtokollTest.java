/*
 * Tests Protokoll's static helpers: JSON getters that take a current value and a default, text
 * cleanup, and query-parameter handling. The fixed JSON holds a text, an empty string, a JSON null
 * and a numeric string, so each fallback path is reached. Requests are faked with a dynamic proxy.
 */
package systems.gartaro.baseapps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

import systems.gartaro.basetech.json.JSONObject;

public class ProtokollTest {

	private final JSONObject json = new JSONObject(
			"{\"text\": \"wert\", \"leer\": \"\", \"nichts\": null, \"betrag\": \"1.5\", \"beschreibung\": \"B\"}");

	@Test
	void stringMitAktuellemUndDefaultWert() {
		// Precedence is the key's value, then the current value, then the default.
		assertEquals("wert", Protokoll.getString(json, "text", "alt", "default"));
		// A JSON null counts as present and gives null, so only a missing key falls back to the
		// current value.
		assertNull(Protokoll.getString(json, "nichts", "alt", "default"));
		assertEquals("alt", Protokoll.getString(json, "fehlt", "alt", "default"));
		assertEquals("default", Protokoll.getString(json, "fehlt", null, "default"));
		// The three-argument form gives "" for a missing key when the current value is null.
		assertEquals("", Protokoll.getString(json, "fehlt", null));
	}

	@Test
	void stringNichtLeer() {
		// An empty string and a JSON null skip the current value and go straight to the default;
		// only a missing key with a non-empty current value returns that value.
		assertEquals("default", Protokoll.getStringNotEmpty(json, "leer", "alt", "default"));
		assertEquals("default", Protokoll.getStringNotEmpty(json, "nichts", "alt", "default"));
		assertEquals("alt", Protokoll.getStringNotEmpty(json, "fehlt", "alt", "default"));
		assertEquals("default", Protokoll.getStringNotEmpty(json, "fehlt", "", "default"));
	}

	@Test
	void zahlBeschreibungUndName() {
		// The numeric string "1.5" is parsed, a missing key gives the current value, and a
		// non-number with a null current value gives the default.
		assertEquals(1.5D, Protokoll.getDouble(json, "betrag", 2D, 3D));
		assertEquals(2D, Protokoll.getDouble(json, "fehlt", 2D, 3D));
		assertEquals(3D, Protokoll.getDouble(json, "text", null, 3D));
		assertEquals("B", Protokoll.getBeschreibung(json, "alt"));
		// An empty object with an empty current value gives null, not "".
		assertNull(Protokoll.getBeschreibung(new JSONObject("{}"), ""));
		assertEquals("", Protokoll.getName(json, null));
	}

	@Test
	void textbereinigung() {
		// Only real tags are removed: "<b>" and "</b>" go, while the lone "< y" stays.
		assertEquals("x < y", Protokoll.stripHTMLTags("<b>x</b> < y"));
		// Umlauts and ß become two-letter spellings and the hyphens are dropped.
		assertEquals("GroesseMassAeUe", Protokoll.replaceUmlaute("Größe-Maß-ÄÜ"));
		// Input a,"b", a line break and then null comes out as a 'b'; a null input gives "".
		assertEquals("a 'b'", Protokoll.string2JsonCompatibleString("a,\"b\"\nnull"));
		assertEquals("", Protokoll.string2JsonCompatibleString(null));
	}

	@Test
	void parameter() {
		// Null, empty, and the literal texts null and undefined are rejected, but the match is
		// case-sensitive, so NULL passes.
		assertFalse(Protokoll.checkParam(null));
		assertFalse(Protokoll.checkParam(""));
		assertFalse(Protokoll.checkParam("null"));
		assertFalse(Protokoll.checkParam("undefined"));
		assertTrue(Protokoll.checkParam("NULL"));

		// Values are percent-decoded as UTF-8, so M%C3%BCller becomes Müller.
		assertEquals("Müller", Protokoll.getParameterDecoded(anfrage("a=1&name=M%C3%BCller&b=2"), "name"));
		assertEquals("2", Protokoll.getParameterDecoded(anfrage("a=1&name=M%C3%BCller&b=2"), "b"));
		// the name inside another name, an encoded "&", a stray "%" elsewhere, no parameter, no query
		assertEquals("Müller", Protokoll.getParameterDecoded(anfrage("vorname=Max&name=M%C3%BCller"), "name"));
		// The encoded & is decoded only after the pairs are split, so A%26B stays one value, A&B.
		assertEquals("A&B", Protokoll.getParameterDecoded(anfrage("firma=A%26B&b=2"), "firma"));
		// A stray % in another parameter does not stop b from being found.
		assertEquals("2", Protokoll.getParameterDecoded(anfrage("rabatt=10%&b=2"), "b"));
		// A missing parameter and a missing query string both give "".
		assertEquals("", Protokoll.getParameterDecoded(anfrage("a=1"), "name"));
		assertEquals("", Protokoll.getParameterDecoded(anfrage(null), "name"));
	}

	/**
	 * The proxy answers every method with the given string, so this stub only works while
	 * Protokoll reads the request through a method that returns String.
	 */
	private HttpServletRequest anfrage(String queryString) {
		return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> queryString);
	}
}
