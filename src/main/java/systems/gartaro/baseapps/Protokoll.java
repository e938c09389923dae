/*
 * Collects the shared string constants used across the application and a set of static helpers.
 * The constants cover JSON and request tags, session attribute keys, MIME and content types, JDBC
 * driver class names, JNDI and encoding defaults, and range class names. The helpers read typed
 * values from a JSONObject with a fall-back chain of current value and default, and format
 * timestamps. Others clean up strings for HTML, umlauts or JSON, check request parameters and
 * decode a single query-string parameter. The constants and UMLAUT_REPLACEMENTS are the only
 * static state, and UMLAUT_REPLACEMENTS is read only by replaceUmlaute; TSRange is a small holder
 * for a pair of timestamps.
 */
package systems.gartaro.baseapps;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import systems.gartaro.basetech.json.JSONException;
import systems.gartaro.basetech.json.JSONObject;

public class Protokoll {
	// Konstanten:
	public static final String DRIVER_SAPDB			= "com.sap.dbtech.jdbc.DriverSapDB";
	/**
	 * Holds the same driver class name as DRIVER_SAPDB, so both constants load the same JDBC
	 * driver.
	 */
	public static final String DRIVER_MAXDB			= "com.sap.dbtech.jdbc.DriverSapDB";
	public static final String DRIVER_ORACLE			= "oracle.jdbc.driver.OracleDriver";
	public static final String DRIVER_SQLSERVER		= "com.microsoft.sqlserver.jdbc.SQLServerDriver";    // ...mit MSSQL	
	public static final String DRIVER_POSTGRESQL		= "org.postgresql.Driver";
	public static final String DRIVER_MSSQLJTDS      = "net.sourceforge.jtds.jdbc.Driver";
	// JDBC Resources
	private static final String jndiSDW = "jdbc/SDW";
	
	/**
	 * The default JNDI resource is the private jndiSDW name, "jdbc/SDW"; callers reach it only
	 * through this constant.
	 */
	public static final String jndiDefault           = jndiSDW;
	public static final String encodingUTF8          = "UTF-8";
	public static final String encodingISO           = "ISO-8859-1";
	/**
	 * Resolves to "UTF-8", the same value as encodingUTF8.
	 */
	public static final String encodingDefault       = encodingUTF8;
	public static final String OptionNotSet          = "notSet";
	public static final String muster                = "muster"; // Application-Tag
	public static final String stichtag              = "stichtag";
	public static final String tmpDir				      = "tmpdir";
	public static final String resourcePath	         = "resourcepath";
	public static final String dmsDir				      = "dmsdir";
	public static final String barrierefrei          = "bf";
	public static final String opcode                = "opc";
	public static final String oid                   = "oid";
	public static final String cls                   = "cls";	
	public static final String date                  = "date";
	public static final String data                  = "data";
	public static final String event                 = "event";
	public static final String xml                   = "XML";
	public static final String json                  = "JSON";
	public static final String jsonimage             = "jsonimage";
	public static final String token                 = "token";
	public static final String action                = "action";
	public static final String magic                 = "magic";
	public static final String name                  = "name"; // Applikations-Tag
	public static final String konfig                = "konfig"; 
	public static final String modulename            = "modulename"; 
	public static final String aktiv                 = "aktiv";
	public static final String uri		              = "uri";
	public static final String reihenfolge		        = "reihenfolge";
 	public static final String uuid                  = "uuid";
	public static final String pass                  = "pass";
	public static final String zugriffsrecht		     = "zugriffsrecht";
 	public static final String filename              = "filename";
	public static final String command               = "command" ;
	public static final String params                = "params" ;
	public static final String param                 = "param" ;
	public static final String value                 = "value" ;
	public static final String type                  = "type" ;
	public static final String default_              = "default" ;
	public static final String typeNumber            = "number" ;
	public static final String typeString            = "string" ;
	public static final String itemCount             = "itemCount";
	public static final String resultSetCount        = "resultSetCount";
	public static final String attribut              = "attribut";
	public static final String wert                  = "wert";
	public static final String titel                 = "titel";
	public static final String beschreibung          = "beschreibung";
	public static final String exception             = "exception";
	public static final String zeitraum              = "zeitraum";
	public static final String von                   = "von";
	public static final String bis                   = "bis";
	public static final String dauer                 = "dauer";
	public static final String datum                 = "datum";
	public static final String unbegrenzt			     = "unbegrenzt";
	public static final String allDay                = "allDay";
	public static final String filter                = "filter";
	public static final String html                  = "html";
	public static final String result				      = "result";												
 	public static final String identifier				  = "identifier";
 	public static final String label                 = "label";
	public static final String field				      = "field";												
	public static final String timestamp             = "timestamp";
	public static final String linkLabel				  = "linkLabel";												
	public static final String memo				      = "memo";
	public static final String memoNeu				    = "memoneu";
	public static final String memoAlt				    = "memoalt";
	public static final String id                    = "id";
	public static final String desc                  = "desc";
    public static final String qualifiedName 		  = "qualifiedname";
 	public static final String schluessel				  = "schluessel";
 	public static final String nummer				     = "nummer"; 
 	public static final String positionen            = "positionen";
 	public static final String items                 = "items";
 	public static final String itemsEingeklappt      = "_items_";
 	public static final String queryresult           = "queryresult";
 	public static final String item                  = "item";
 	public static final String invers                = "invers";
 	public static final String itemlist				  = "itemlist";
 	public static final String sortierung			     = "sortierung";
 	public static final String referenzobjekt        = "referenzobjekt";
 	public static final String summe			        = "summe";
 	public static final String summeEinnahmen          = "summe_einnahmen";
 	public static final String summeHonorar            = "summe_honorar";
 	public static final String status			        = "status";
 	public static final String info					  = "info";
 	public static final String verfuegbarkeit		     = "verfuegbarkeit";
 	/**
 	 * Session attribute keys carry a package-like prefix, unlike the short JSON tags above them.
 	 */
 	public static final String sessionpersonal		  = "systems_gartaro_sessionpersonal";
 	public static final String geodata		     = "systems_gartaro_Geodata";
 	public static final String hasChildren 		     = "hasChildren";
 	public static final String children 		        = "children";
 	public static final String reference 		        = "_reference";
 	public static final String level 		           = "level";
 	public static final String kurzname 				  = "kurzname";
 	public static final String systematik 		        = "systematik";
 	public static final String flag 		           = "flag";
 	public static final String checked                = "checked";
 	public static final String menue                  = "menue";
 	public static final String cssKlasse				  = "cssklasse";
 	public static final String klasse				     = "klasse";
 	public static final String relation				     = "relation";
 	public static final String locale                 = "locale";
 	public static final String chart                  = "chart";
 	public static final String container              = "container";
 	public static final String text                   = "text";
 	public static final String owner                  = "owner";
 	/**
 	 * These four markers are enclosed in underscores, like itemsEingeklappt, which sets them apart
 	 * from the plain tags.
 	 */
 	public static final String dirtyFlag              = "_dirty_";
 	public static final String deleteFlag              = "_deleted_";
 	public static final String insertFlag              = "_inserted_";
 	public static final String updateFlag              = "_updated_";
 	public static final String tooltip       		  = "tooltip";
 	public static final String calendar       		  = "calendar";
 	public static final String ok       		           = "ok";
 	public static final String geo					  = "geo";
	public static final String before                 = "before";
	public static final String after                  = "after";
 	public static final String defaultObjects         = "defaultObjects";
 	public static final String datentyp				  = "datentyp";
 	public static final String datentypspalte				  = "datentypspalte";
 	public static final String alphabetSelektor				  = "alphabetselektor";
 	public static final String yearSelektor				  = "yearselektor";
 	public static final String contenttypeForm = "application/x-www-form-urlencoded";
	public static final String contenttypeMmultipart = "multipart/form-data";
	public static final String contenttypeOctetStream = "application/octet-stream"; 
    public static final String MIMETYPE_PDF = "application/pdf";  
	public static final String MIMETYPE_XML = "text/xml";
	public static final String MIMETYPE_TXT = "text/plain";
	public static final String MIMETYPE_HTML = "text/html";
	public static final String MIMETYPE_GIF = "image/gif"; 
	public static final String MIMETYPE_JPG = "image/jpeg";
	public static final String MIMETYPE_PNG = "image/png";
	public static final String MIMETYPE_WORD = "application/msword";
	public static final String MIMETYPE_POWERPOINT = "application/mspowerpoint";
	public static final String MIMETYPE_EXCEL = "application/msexcel";
	public static final String MIMETYPE_PS =  "application/postscript";
	public static final String response	= "response";	
 	// Nutzer-Variablen, die in der Session abgelegt sind:
    public static final String sessionNutzer = "nutzer";	
    public static final String sessionNutzerSession = "nutzersession";	
    public static final String session_organisation = "organisation";	
    
    public static final String sERROR_404_PDF = "404_FileNotFound.pdf";
	//PopUps:
	public static final String cOPEN_WINDOW_PARAMLISTE = "menubar=yes,dependent=yes,status=yes,resizable=yes,scrollbars=yes,Width=800,Height=600,Screenx=25,Screeny=25";
	
	// Defaults:
	public static final String beschreibungDefault = "Zeitstempel:"+getTimestamp(); // Rückfallebene...
	public static final String beschreibungAuto = "n/a"; // Rückfallebene...
	
	/**
	 * Class names for date, timestamp and time ranges.
	 */
	public static final String rangeKlasseDate = "iso_date_range";
	public static final String rangeKlasseTimestamp = "iso_timestamp_range";
	public static final String rangeKlasseTime = "iso_time_range";

	public static final String loremIpsum = "Weit hinten, hinter den Wortbergen, fern der Länder Vokalien und Konsonantien leben " +
			"die Blindtexte. Abgeschieden wohnen sie in Buchstabhausen an der Küste des Semantik, eines großen Sprachozeans. " +
			"Ein kleines Bächlein namens Duden fließt durch ihren Ort und versorgt sie mit den nötigen Regelialien. Es ist ein " +
			"paradiesmatisches Land, in dem einem gebratene Satzteile in den Mund fliegen.";
	public static final String readOnly = "readOnly";
	public static final String gesperrtStatus = "gesperrtStatus";
	public static final String archivStatus = "archivStatus";
	public static final String jsonResponseStyle = "responsStyle";
	public static final String hostPart = "hostPart";

	public static final String styleREST = "rest";
	public static final String styleClassic = "classic";
	public static final String restUrl = "url";
	public static final String authInfo = "authInfo";
	public static final String roleInfo = "roleInfo";
	public static final String gridLabel = "_gridLabel";
	
	
	/**
	 * Every member is static, so an instance carries no state.
	 */
	public Protokoll() {
	}	
	/**
	 * The regex removes each run from "<" to the next ">", so "<b>x</b>" becomes "x". A "<" with
	 * no closing ">" after it is kept. Null input throws NullPointerException.
	 */
	public static String stripHTMLTags (String input) {
		return input.replaceAll ("<[^>]*>","");
	}
	
	/**
	 * Ersetzt die im Deutschen gängigen Umlaute (Ä,ü,Ö, etc.)
	 * durch ihre internationale Äquivalente (Ae,Ue, Oe, etc.)
	 */
	private static String [][] UMLAUT_REPLACEMENTS = new String[][] {
		{"Ä", "Ae"}, 
		{"Ü", "Ue"}, 
		{"Ö", "Oe"}, 
		{"ä", "ae"}, 
		{"ü", "ue"}, 
		{"ö", "oe"}, 
		{"ß", "ss"}, 
		{"-", ""}}; 

	/**
	 * Applies the pairs in array order with replaceAll. Each pattern is a single character that
	 * has no special meaning as a regex, so it matches literally. Example: "Größe-Ä" becomes
	 * "Größe-Ae", then "Groeße-Ae", then "Groesse-Ae", and the dash removal gives "GroesseAe".
	 * Null input throws NullPointerException.
	 */
	public static String replaceUmlaute(String orig) {
		String result = orig;
		for (int i = 0; i < UMLAUT_REPLACEMENTS.length; i++) {
			result = result.replaceAll(UMLAUT_REPLACEMENTS[i][0], UMLAUT_REPLACEMENTS[i][1]);
		}
		return result;
	}

	/**
	 *  statische Methode, die aus einem String einen ziemlich 
	 *  sicher JSON-kompatiblen String erzeugt
	 */
	public static String string2JsonCompatibleString(String string) {
		// Null input yields the empty string, never null.
		String result = "";
		if (string != null){
			// Steps run in order: line breaks and tabs become spaces, every literal "null"
			// substring is removed (also inside words, "nullable" gives "able"), double quotes
			// become single quotes, commas become spaces, then the ends are trimmed. Example:
			// "a,\"b\"\nnull" becomes "a 'b'".
			result = string.replace("\n"," ").replace("\r"," ").replace("\t"," ")
				               .replace("null", "").replace("\"", "'").replace(",", " ").trim();
		}
		return result;
	}
	  
	/**
	 * Pattern is day.month.year-hour.minute.second on a 24-hour clock in the default time zone. A
	 * new SimpleDateFormat is built per call because that class is not thread-safe.
	 */
	public static String getTimestamp() {
		return new SimpleDateFormat("dd.MM.yyyy-HH.mm.ss").format(new Date());
	}	
	/** getTimestampMilliNoDots liefert Zeit in einem für Dateinamen geeigneter Form (ohne Punkte)
	 */
	public static String getTimestampMilliNoDots(Date date) {
		// Uses only dashes as separators and adds three-digit milliseconds, so the result can be
		// placed in a file name.
		return new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss-SSS").format(date);
	}	
	public static String getTimestampMilli(Date date) {
		return new SimpleDateFormat("dd.MM.yyyy-HH.mm.ss.SSS").format(date);
	}	
	/**
	 * Same format as the Date variant, applied to the current time.
	 */
	public static String getTimestampMilli() {
		return getTimestampMilli(new Date());
	}
	
	/** 
	 * Wertermittlung in verschiedenen Datentypen
	 *
	 */
	public static Boolean getBoolean(JSONObject jsonData, String jsonTag, Boolean currentValue, boolean defaultValue) {
		// The current value, the default and the missing-tag case are all handled by
		// JSONObject.getBoolean itself.
		return jsonData.getBoolean(jsonTag, currentValue, defaultValue);
	}
	public static Double getDouble(JSONObject jsonData, String jsonTag, Double currentValue, Double defaultValue) {
		// Starts from currentValue, overwrites it with the lookup result, and keeps currentValue
		// when the lookup throws JSONException. The default is used only when the resulting value
		// is null. Example: current 2.5, lookup throws, default 0.0 gives 2.5; current null,
		// lookup throws, default 0.0 gives 0.0.
		Double value = currentValue; try { value = jsonData.getDouble(jsonTag); } catch (JSONException e) { }
		if (value == null) { value = defaultValue; }
		return value;
	}
	public static Integer getInteger(JSONObject jsonData, String jsonTag, Integer currentValue, Integer defaultValue) {
		// Same chain as getDouble: lookup result, else current value on JSONException, else
		// default when null.
		Integer value = currentValue; try { value = jsonData.getInteger(jsonTag); } catch (JSONException e) { }
		if (value == null) { value = defaultValue; }
		return value;
	}
	public static Long getLong(JSONObject jsonData, String jsonTag, Long currentValue, Long defaultValue) {
		// Same chain as getDouble, for Long values.
		Long value = currentValue; try { value = jsonData.getLong(jsonTag); } catch (JSONException e) { }
		if (value == null) { value = defaultValue; }
		return value;
	}
	public static String getString(JSONObject jsonData, String jsonTag, String currentValue) {
		// Uses the empty string as the default, so a null currentValue with a failed lookup yields
		// "".
		return getString(jsonData, jsonTag, currentValue, "");
	}
	public static String getStringNotEmpty(JSONObject jsonData, String jsonTag, String currentValue, String defaultValue) {
		String value = currentValue;
		// A null or empty current value is replaced by the default before the lookup. After the
		// lookup, a null or empty result also falls back to the default. The result is null or
		// empty only if defaultValue is. Example: current "", lookup throws, default "x" gives
		// "x".
		if (currentValue == null || currentValue.isEmpty()) { value = defaultValue; }
		try { value = jsonData.getString(jsonTag); } catch (JSONException e) { }
		if (value == null || value.isEmpty()) { value = defaultValue; }
		return value;
	}
	public static String getString(JSONObject jsonData, String jsonTag, String currentValue, String defaultValue) {
		String value = currentValue;
		// Only a null current value is swapped for the default; an empty current value is kept.
		if (currentValue == null) { value = defaultValue; }
		// Reads through getString2, not getString. Its result is returned unchecked, so a null or
		// empty value is not replaced by the default here, unlike in getStringNotEmpty.
		try { value = jsonData.getString2(jsonTag); } catch (JSONException e) { }
		return value;
	}
	
	/** Sonderpaket: Beschreibung und Name
	 * 
	 */
	public static String getBeschreibung(JSONObject jsonData, String currentValue) {
		// An empty current value is turned into null, so a failed lookup returns null rather than
		// "".
		String value = (currentValue != null && currentValue.length()>0) ? currentValue : null;
		// Uses the same tag text as the beschreibung constant.
		try { value = jsonData.getString("beschreibung"); } catch (JSONException e) { }
		return value;
	}
	public static String getName(JSONObject jsonData, String defaultValue) {
		// A null default becomes "", so a failed lookup under "name" never returns null.
		String value = (defaultValue != null) ? defaultValue: "";
		try { value = jsonData.getString("name"); } catch (JSONException e) { }
		return value;
	}
	/**
	 * Rejects null, empty and the exact strings "null" and "undefined". Comparison is
	 * case-sensitive, so "NULL" passes, and so does a string of blanks.
	 */
	public static boolean checkParam(String buf){
		// gibt true zurück, wenn der String brauchbar ist
		if (buf==null){ 
			return false; 
		} else if (buf.length() == 0){
			return false;
		} else if (buf.equals("null")){
			return false;
		} else if (buf.equals("undefined")){
			return false;
		}
		return true;
	}
	/**
	 * buf is the parameter name. Only the raw query string is read; a parameter sent in a form
	 * body is not seen. When the name occurs more than once, the first occurrence wins, and the
	 * name is matched case-sensitively and literally.
	 */
	public static String getParameterDecoded(HttpServletRequest request, String buf) {
		// Das übergebene request liefert den zu prüfenden String
		String sValue = new String();
		try {
			String sQueryString;
			// The parameter is searched as "&name=" in the raw query string with "&" put in front,
			// and only its value is decoded, so an encoded "&" stays in the value. The value runs
			// to the next "&" or the end. Example: "a=1&name=x" with "name" finds "&name=" at 4,
			// starts at 4+4+2=10 and returns "x". A missing parameter leaves "", and so does a
			// missing query string, which gives "&null" with no "=" in it.
			sQueryString = "&" + request.getQueryString();
			int nStartPos = sQueryString.indexOf("&" + buf + "=");
			if (nStartPos >= 0) {
				nStartPos += buf.length() + 2;
				int nEndPos = sQueryString.indexOf("&",nStartPos);
				if (nEndPos < 0) nEndPos = sQueryString.length();
				// URLDecoder also turns "+" into a space, so "a+b" yields "a b".
				sValue = URLDecoder.decode(sQueryString.substring(nStartPos, nEndPos),"UTF-8");
			}
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			// An unsupported charset or a malformed escape such as a stray "%" leaves sValue "".
			System.out.print (" URL fehlerhaft");
		}
			
		// Never null: a missing parameter or a decoding error gives the empty string.
		return (sValue);
	}
	
	/**
	 * Fields are public and mutable, and no constructor checks that von lies before bis. The
	 * no-argument form leaves both null.
	 */
	public static class TSRange { 
		// Klasse TSRange ist zur einheitlichen Behandlung von Zeitbereichen
		public Timestamp von = null;
		public Timestamp bis = null;
		public TSRange() { // Default ohne Parameter
			
		}
		/**
		 * Both fields reference the same Timestamp object. Because Timestamp is mutable, changing
		 * it through one field also changes the other.
		 */
		public TSRange(Timestamp zeitpunkt) { // nur einen Zeitpunkt angegeben
			von = zeitpunkt;
			bis = zeitpunkt;
		}
		/**
		 * Either argument may be null, which leaves that end of the range open.
		 */
		public TSRange(Timestamp von, Timestamp bis) { // Zeitraum von ... bis
			this.von = von;
			this.bis = bis;
		}
	}
}
