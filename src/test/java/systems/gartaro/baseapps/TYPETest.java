/*
 * Pins down TYPE's date, number and text helpers with fixed inputs: lenient date parsing, workday
 * arithmetic, rounding modes and locale-dependent formatting. tag and datum convert between
 * dd.MM.yyyy text and dates, so expectations read as calendar days in the default time zone. The
 * formatting test sets the default locale to Germany and restores it in finally, because weekday
 * names depend on it.
 */
package systems.gartaro.baseapps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.jupiter.api.Test;

public class TYPETest {

	private static String tag(java.util.Date date) {
		return new SimpleDateFormat("dd.MM.yyyy").format(date);
	}

	private static Date datum(String ddMMyyyy) throws Exception {
		return new Date(new SimpleDateFormat("dd.MM.yyyy").parse(ddMMyyyy).getTime());
	}

	@Test
	void datumEinlesen() {
		// Parsing is lenient: "2" still yields a date, and 31.02.2024 rolls over by two days past
		// leap-year February 29 to 02.03.2024, yet single-digit 1.1.2024 gives null.
		assertEquals("01.01.1900", tag(TYPE.String2Date("2")));
		assertEquals("02.03.2024", tag(TYPE.String2Date("31.02.2024")));
		assertNull(TYPE.String2Date("1.1.2024"));
		// Needs all eight digits of yyyyMMdd; seven give null.
		assertEquals("10.06.2005", tag(TYPE.AmericanString2Date("20050610")));
		assertNull(TYPE.AmericanString2Date("2005061"));
		// Accepts a date with or without a time, but not the dd.MM.yyyy form.
		assertEquals("31.12.2026 10:15:30", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
				.format(TYPE.ISO8601String2Date("2026-12-31T10:15:30")));
		assertEquals("31.12.2026", tag(TYPE.ISO8601String2Date("2026-12-31")));
		assertNull(TYPE.ISO8601String2Date("31.12.2026"));
		// The time comes back with dots instead of colons: 23:05:09 is written as 23.05.09.
		assertEquals("31.12.2026 23.05.09", TYPE.Timestamp2String(TYPE.String2Timestamp("31.12.2026 23:05:09")));
	}

	@Test
	void formatieren() throws Exception {
		// 2 gives exactly two decimals, 1.234,50, while 7 still prints only 1,234.5, so the
		// argument does not force that many digits.
		assertEquals("1.234,50", TYPE.Decimal2String(1234.5D, 2, Locale.GERMANY));
		assertEquals("1,234.5", TYPE.Decimal2String(1234.5D, 7, Locale.US));
		// A null timestamp gives unbegrenzt when the flag is true, else "".
		assertEquals("unbegrenzt", TYPE.Timestamp2String(null, "dd.MM.yyyy", true));
		assertEquals("", TYPE.Timestamp2String(null, "dd.MM.yyyy", false));
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// Both ends show weekday and date, and both days are counted, so 1 to 3 March is 3
			// days; equal ends give the single day, and a null end gives the open form.
			assertEquals("Fr. 01.03.2024 bis So. 03.03.2024 (3 Tage)",
					TYPE.Date2StringFull(datum("01.03.2024"), datum("03.03.2024")));
			assertEquals("Fr. 01.03.2024", TYPE.Date2StringFull(datum("01.03.2024"), datum("01.03.2024")));
			assertEquals("Fr. 01.03.2024 bis unbegrenzt", TYPE.Date2StringFull(datum("01.03.2024"), null));
			// an open end held in another object of the same value
			assertEquals("01.03.2024 bis unbegrenzt",
					TYPE.DateRange2String(datum("01.03.2024"), new Date(TYPE.infinityDate.getTime())));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	void arbeitstage() throws Exception {
		// Friday plus Saturday and Sunday in the loop gives 5, less today as day 0: Tuesday
		assertEquals(4, TYPE.getDaysFromWorkdays(datum("18.12.2026"), 3));
		// Thursday, Friday, then Monday after the weekend
		assertEquals(4, TYPE.getDaysFromWorkdays(datum("17.12.2026"), 3));
		// Zero workdays give 0 days.
		assertEquals(0, TYPE.getDaysFromWorkdays(datum("18.12.2026"), 0));
		// two weekends reached by the added days, and a Saturday start
		assertEquals("22.12.2026", tag(TYPE.addWorkdays(datum("07.12.2026"), 12)));
		// From Saturday 19.12, one workday is two days ahead: Sunday, then Monday.
		assertEquals(2, TYPE.getDaysFromWorkdays(datum("19.12.2026"), 1));
		// After Friday or Saturday the next workday is Monday 21.12; after Tuesday 15.12 it is
		// Wednesday 16.12.
		assertEquals("21.12.2026", tag(TYPE.getDateAtNextWorkday(datum("18.12.2026"))));
		assertEquals("21.12.2026", tag(TYPE.getDateAtNextWorkday(datum("19.12.2026"))));
		assertEquals("16.12.2026", tag(TYPE.getDateAtNextWorkday(datum("15.12.2026"))));
		// Friday 18.12 is a workday, while Saturday 19.12 and Sunday 20.12 are not.
		assertTrue(TYPE.isWorkday(datum("18.12.2026")));
		assertFalse(TYPE.isWorkday(datum("19.12.2026")));
		assertFalse(TYPE.isWorkday(datum("20.12.2026")));
	}

	@Test
	void tageUndMonatsende() throws Exception {
		// The 366 days come from leap year 2024; with the later date first the count is still
		// positive, 31 for 15.12.2026 to 15.01.2027.
		assertEquals(366, TYPE.getDaysBetween(datum("01.01.2024"), datum("01.01.2025")));
		assertEquals(31, TYPE.getDaysBetween(datum("15.01.2027"), datum("15.12.2026")));
		// The given day itself is not counted: 31 − 17 = 14 in December, and 29 − 10 = 19 in leap
		// February 2028.
		assertEquals(14, TYPE.getRemainingDaysInMonth(datum("17.12.2026")));
		assertEquals(19, TYPE.getRemainingDaysInMonth(datum("10.02.2028")));
		// From 31.01.2027 the result stays in February, on 28.02.2027, rather than running into
		// March.
		assertEquals("31.01.2027", tag(TYPE.getLastDayOfNextMonth(datum("17.12.2026"))));
		assertEquals("28.02.2027", tag(TYPE.getLastDayOfNextMonth(datum("31.01.2027"))));
	}

	@Test
	void jsonEscapen() {
		// Quotes, line feeds, tabs and carriage returns each get a backslash, and the grid variant
		// escapes tabs the same way.
		assertEquals("a\\\"b\\nc\\td", TYPE.String2JsonEscapedString("a\"b\nc\td"));
		assertEquals("x\\ry", TYPE.String2JsonEscapedString("x\ry"));
		assertEquals("a\\tb", TYPE.String2JsonEscapedString4Grid("a\tb"));
	}

	@Test
	void rundenGegenRound() {
		// runden takes -2.5 to -2.0, while round takes it to -3.0; runden passes null through.
		assertEquals(-2.0D, TYPE.runden(-2.5D, 0));
		assertEquals(-3.0D, TYPE.round(-2.5D, 0));
		assertNull(TYPE.runden(null, 2));
	}

	@Test
	void dateinameUndSuchbegriff() {
		// Bericht (Mai)-Ü.pdf becomes lower case with the umlaut spelled out and the brackets and
		// separators reduced to single underscores; the extension keeps its dot.
		assertEquals("bericht_mai_ue.pdf", TYPE.String2Filename("Bericht (Mai)-Ü.pdf"));
		// The result starts with the third argument and ends with the first, in lower case, with
		// umlauts spelled out and the hyphen dropped; the null part adds nothing.
		assertEquals("muellerluedenscheidthans", TYPE.String2Searchstring("Hans", null, "Müller-Lüdenscheidt"));
		assertEquals("", TYPE.String2Searchstring(null, "", null));
	}

	@Test
	void alterZumStichtag() throws Exception {
		// On 01.03.2024, a birth on 10.06.2000 gives 23 with the flag false and 24 with it true; a
		// null birth date gives "".
		assertEquals("23", TYPE.getAge(datum("10.06.2000"), false, datum("01.03.2024")));
		assertEquals("24", TYPE.getAge(datum("10.06.2000"), true, datum("01.03.2024")));
		assertEquals("", TYPE.getAge(null, false, datum("01.03.2024")));
	}
}
