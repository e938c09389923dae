/*
 * Static helpers that convert between text, numbers, Calendar and the java.sql date and time
 * types, mostly for German-language display. Parsers read strings by fixed character positions or
 * SimpleDateFormat patterns and build values in the default time zone. Formatters usually return
 * an empty string for null, and several treat infinityDate or infinityTimestamp as an open end.
 * Range and period methods build on the single-value formatters, on getDaysBetween and on
 * Calendar's lenient rollover. Apart from final constants the class keeps no static state. Each
 * method makes its own Calendar and format objects, except addDiff2Date, which changes the
 * caller's Calendar, so calls need no particular order.
 */
package systems.gartaro.baseapps;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds no instance state; every member is static, and the constants below are shared by the parse
 * and format methods.
 */
public class TYPE {
    /**
     * Weekday abbreviation, then day, month, four-digit year and 24-hour time; the same pattern
     * text is hardcoded as the default in the Timestamp formatters below.
     */
    public static final String timeStampFormatDayDateTime=("EE dd.MM.yyyy HH:mm");
    public static final String dateFormatDayDateTime=("EE dd.MM.yyyy");
    public static final String timeFormatDayDateTime=("HH:mm");
    /**
     * Matches the text produced by java.util.Date.toString, so such strings can be read back by
     * ISOString2TimestampFull.
     */
    public static final String timeStampFormatFull_EN="EEE MMM dd HH:mm:ss zzz yyyy";
    /**
     * German fallback tried after the English pattern fails: the day is followed by a dot and the
     * month is a name in the German locale.
     */
    public static final String timeStampFormatFull_DE="EE dd. MMM HH:mm:ss zzz yyyy";
    
    /**
     * Same text as the default pattern used by the two-argument ISO8601String2Date when no pattern
     * is given.
     */
    public static final String patternISOFull = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String patternISONoMillis = "yyyy-MM-dd'T'HH:mm:ss";
    
    /**
     * Tries the English Date.toString form first and the German form second, keeps only the
     * wall-clock fields, and rebuilds them in the default zone with milliseconds zeroed. If both
     * patterns fail, the DateTimeParseException from the German attempt leaves the method.
     */
    public static Timestamp ISOString2TimestampFull(String tsString, SimpleDateFormat tsFormat) {
    	Calendar cal = Calendar.getInstance();
    	// Clear all fields
    	cal.clear();
    	
    	// Englisches Format zuerst, bei Fehler deutsches Format
    	LocalDateTime ldt = null;
    	try {
    	    ldt = ZonedDateTime
    	        .parse(tsString, DateTimeFormatter.ofPattern(TYPE.timeStampFormatFull_EN, Locale.ENGLISH))
    	        .toLocalDateTime();
    	} catch (DateTimeParseException eDTPEEn) {
    		// Deutsche Zeitzonenkuerzel fuer das deutsche Format
    		tsString = tsString.replace("CEST", "MESZ");
        	tsString = tsString.replace("CET", "MEZ");

    		// The German pattern reads zone names in the German locale, which is why the English
    		// abbreviations were swapped for their German forms before this second parse.
    		ldt = ZonedDateTime
    				.parse(tsString, DateTimeFormatter.ofPattern(TYPE.timeStampFormatFull_DE, Locale.GERMAN))
    				.toLocalDateTime();
    	}
    	
    	// LocalDateTime Object Konverting to SQL-Timestamp Object
    	cal.set(ldt.getYear(),ldt.getMonthValue()-1,ldt.getDayOfMonth());
    	// The offset of the parsed zone is dropped by toLocalDateTime, so the fields are taken as
    	// local wall-clock time in the default zone.
    	cal.set(Calendar.HOUR,ldt.getHour());
    	cal.set(Calendar.MINUTE,ldt.getMinute());
    	cal.set(Calendar.SECOND,ldt.getSecond());
    	
    	// Set Milisecond to 0
    	cal.set(Calendar.MILLISECOND, 0);
    	    	
        // Because the calendar was cleared first, no field carries over from the moment of the
        // call.
        return new java.sql.Timestamp(cal.getTimeInMillis());  
    }
    
    /**
     * Keeps the full instant, including the time of day; nothing is truncated to midnight here.
     */
    public static Date Cal2Date(Calendar cal) {
    	return new java.sql.Date(cal.getTime().getTime());
    }

    /**
     * cal.set(y, m, d) leaves the current time of day in place. The same applies to the two
     * methods below.
     */
    public static Date getRootDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(2000, Calendar.JANUARY, 1);
        return Cal2Date(cal);
    }

    public static Date getExcelRootDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(1900, Calendar.JANUARY, 1);
        return Cal2Date(cal);
    }

    public static Date getFinalDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(2999, Calendar.DECEMBER, 31);
        return Cal2Date(cal);
    }
    /**
     * Sentinel for an open-ended date: Date2ISO8601String, Date2String with a pattern and
     * DateRange2String compare against it with equals, and the three-argument Timestamp2String
     * treats any value not before it as open.
     */
    public static final Date infinityDate = new Date(9223372036825200000L);
    /**
     * Compared with Timestamp.toString output, which is rendered in the default zone, so whether a
     * value matches depends on that zone.
     */
    public static final String infinityTimestamp = "292278994-08-17 00:00:00.0";


    /**
     * Returns an empty string for null, then delegates with no locale so the default symbols
     * apply.
     */
    public static String Decimal2String(Double nDouble , int nStellen) {
        if (nDouble==null)
            return "";

        return Decimal2String(nDouble,nStellen,null);
    }
    
    /**
     * Formats one bullet line; a null argument yields the text null after the marker.
     */
    public static String string2Listitem (String string) {
    	return "* " + string + "\n";
    }
    
	/**
	 * Picks a grouping pattern with 0 to 4 fixed decimals; any other count, negative included,
	 * falls back to one decimal. Example: 1234.567 with 2 and a German locale gives 1.234,57, and
	 * without a locale the default locale's symbols are used.
	 */
	public static String Decimal2String(Double nDouble, int nStellen, Locale locale) {
		String sResult = new String("");
		if (nDouble == null)
			return sResult;
		DecimalFormat df = null;
		switch (nStellen) {
		case 0:
			df = new DecimalFormat("###,##0");
			break;
		case 1:
			df = new DecimalFormat("###,##0.0");
			break;
		case 2:
			df = new DecimalFormat("###,##0.00");
			break;
		case 3:
			df = new DecimalFormat("###,##0.000");
			break;
		case 4:
			df = new DecimalFormat("###,##0.0000");
			break;
		default:
			df = new DecimalFormat("###,##0.0");
		}

		// Only the symbols are swapped; the pattern, and with it the grouping by threes and the
		// digit count, stays the same.
		if (locale != null) {
			df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(locale));
			sResult = df.format(nDouble);
		} else {
			sResult = df.format(nDouble);
		}

		return sResult;
	}

    
    /**
     * Same patterns as the Double variant, but only 0 to 3 decimals are listed, so 4 and any other
     * count get one decimal. There is no locale argument, so the default locale's symbols apply.
     */
    public static String Decimal2String(BigDecimal nDecimal , int nStellen) {
        
        String sResult = new String("");
        if (nDecimal==null)
            return sResult;
        
        DecimalFormat df = null;
        switch (nStellen) {
            case 0 : df = new DecimalFormat("###,##0"); break;
            case 1 : df = new DecimalFormat("###,##0.0"); break;
            case 2 : df = new DecimalFormat("###,##0.00"); break;
            case 3 : df = new DecimalFormat("###,##0.000"); break;
            default :  df = new DecimalFormat("###,##0.0");
        }
        sResult = df.format(nDecimal);
        
        return sResult;
        
    }
    
    
    /**
     * Maps a numeric id given as text to a currency label. Ids 1 to 7 are listed, and any other
     * number yields an empty string. Text that is not an integer, or null, makes Integer.valueOf
     * throw NumberFormatException.
     */
    public static String getWaehrungszeichen (String sWaehrungId) {
        String sZeichen = new String();
        
        int nWaehrungId = Integer.valueOf(sWaehrungId).intValue();
        
        switch (nWaehrungId) {
            // Id 1 returns an HTML entity, not a plain character.
            case 1 : sZeichen = "&euro;"; break;
            case 2 : sZeichen = "DM"; break;
            case 3 : sZeichen = "BF"; break;
            case 4 : sZeichen = "FF"; break;
            case 5 : sZeichen = "HFL"; break;
            case 6 : sZeichen = "Peseta"; break;
            case 7 : sZeichen = "SKK"; break;
        }
        return sZeichen;
    }
    
    /**
     * Builds a search key by joining last, middle and first name, in that order and with no
     * separator, then normalising it. Example: last name Weiß-Rot and first name X. give
     * weissrotx. Null or empty parts are skipped, and all-empty input gives an empty string.
     */
    public static String String2Searchstring(String vorname, String mittelname, String nachname) {
        StringBuffer buf = new StringBuffer();
        if (nachname!=null&&nachname.length()>0)
            buf.append(nachname);
        if (mittelname!=null&&mittelname.length()>0)
            buf.append(mittelname);
        if (vorname!=null&&vorname.length()>0)
            buf.append(vorname);
        String s = buf.toString();
        
        if (s!=null&&s.length()>0) {
            // Lowercasing comes first, so uppercase umlauts become the lowercase forms that the
            // replacements below look for. Spaces are not removed.
            s = s.toLowerCase();
            s = s.replace("ä", "ae");
            s = s.replace("ü", "ue");
            s = s.replace("ö", "oe");
            s = s.replace("ß", "ss");
            s = s.replace(".","");
            s = s.replace(",","");
            s = s.replace("_","");
            s = s.replace("-","");
            s = s.replace(";","");
        }
        return s;
    }
    
    /**
     * Lowercases, transliterates umlauts and ß, and turns each space into a dot, so Ab Cö gives
     * ab.coe. Null or empty input is returned unchanged.
     */
    public static String String2mailadress(String s) {
        if (s!=null&&s.length()>0) {
            s = s.toLowerCase();
            s = s.replace("ä", "ae");
            s = s.replace("ü", "ue");
            s = s.replace("ö", "oe");
            s = s.replace("ß", "ss");
            s = s.replace(" ","."); 
        }
        return s;
    }
  
    
    /**
     * Accepts either a whole number, read as a serial day count added to the base day set below,
     * or a ten-character dd.MM.yyyy string read by fixed positions. Other lengths give null, and
     * null gives null.
     */
    public static Date String2Date(String date) {
            if (date==null)
                return null;
            try {
            Integer exceldate = Integer.parseInt(date);
            Calendar cal = Calendar.getInstance();
            // Counting starts from this base day, so serial 1 lands on the day after it.
            cal.set(1899,Calendar.DECEMBER,30);
            cal.add(Calendar.DATE, exceldate);
            return (new java.sql.Date (cal.getTime().getTime()));
        } catch (NumberFormatException e) {

            // Reached for any text that is not an integer. The separators at positions 2 and 5 are
            // not checked, and non-digits in the number fields throw NumberFormatException out of
            // this handler.
            if (date.length() !=10)
                return null;

            Calendar cal = Calendar.getInstance();
            // Day, month and year come from characters 0-1, 3-4 and 6-9, with the month made
            // zero-based for Calendar. The time of day and the milliseconds stay those of the
            // moment of the call.
            cal.set((Calendar.DATE), Integer.valueOf(date.substring(0,2)).intValue());
            cal.set((Calendar.MONTH), Integer.valueOf(date.substring(3,5)).intValue()-1);
            cal.set((Calendar.YEAR), Integer.valueOf(date.substring(6,10)).intValue());
            return (new java.sql.Date (cal.getTime().getTime()));
        }
    }
    
    
    /**
     * Reads a dd.MM.yyyy HH:mm:ss string by fixed character positions. Null or empty gives null,
     * and a string shorter than 19 characters throws StringIndexOutOfBoundsException.
     */
    public static Timestamp String2Timestamp (String buf) {
            System.out.print(buf);
        if (buf==null)
            return null;
            if (buf.isEmpty())
                return null;
        Calendar cal = Calendar.getInstance();
        cal.set((Calendar.DATE), Integer.valueOf(buf.substring(0,2)).intValue());
        cal.set((Calendar.MONTH), Integer.valueOf(buf.substring(3,5)).intValue()-1);
        cal.set((Calendar.YEAR), Integer.valueOf(buf.substring(6,10)).intValue());
            // HOUR_OF_DAY takes the 24-hour value; milliseconds are not set and stay those of the
            // current time.
            cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(buf.substring(11,13)).intValue());
            cal.set(Calendar.MINUTE, Integer.valueOf(buf.substring(14,16)).intValue());
            cal.set(Calendar.SECOND, Integer.valueOf(buf.substring(17,19)).intValue());
        return (new java.sql.Timestamp(cal.getTime().getTime()));
    }
    
    
    /**
     * Returns the first day of the previous month at midnight. The day is set to 1 before the
     * month is lowered because, on the 31st, lowering the month first would name a day past the
     * end of a 30-day month, and lenient resolution would roll it forward. In January, month 0
     * minus one resolves to December of the previous year.
     */
    public static Date getErsterVormonat () {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH)-1);
        return (new java.sql.Date (cal.getTime().getTime()));
    }
    
    /**
     * Returns the last day of the month before the previous one, at midnight. After moving to day
     * 1 of the previous month, day 0 resolves to the last day of the month before it, so in May
     * this gives the last day of March.
     */
    public static Date getLetzterVorvormonat () {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH)-1);
        cal.set(Calendar.DATE, 0);
        return (new java.sql.Date (cal.getTime().getTime()));
    }
    
     /**
      * Reads yyyyMMdd by position. Only the length is checked, so non-digit characters throw
      * NumberFormatException, and the time of day stays the current one.
      */
     public static Date AmericanString2Date (String date) {
        // Format 20050610 zu 10.06.2005
        if (date==null)
            return null;
        
        if (date.length()!=8)
            return null;
        
        Calendar cal = Calendar.getInstance();
        cal.set((Calendar.DATE), Integer.valueOf(date.substring(6,8)).intValue());
        cal.set((Calendar.MONTH), Integer.valueOf(date.substring(4,6)).intValue()-1);
        cal.set((Calendar.YEAR), Integer.valueOf(date.substring(0,4)).intValue());
        
        return (new java.sql.Date (cal.getTime().getTime()));
    }
    
    /**
     * The literal text null, in any case, is treated like a real null, and both give an empty
     * string.
     */
    public static String  String2String (String value) {
        if (value==null||value.equalsIgnoreCase("null"))
            return "";
        else 
            return value;
    }
    /**
     * Only exactly 1 is true; 0, 2 and negative values are false. A null argument throws
     * NullPointerException.
     */
    public static boolean Long2Boolean(Long n ) {
        if (n.intValue()==1)
            return true;
        else
            return false;
    }
    
    /**
     * Null and false both give nein.
     */
    public static String Boolean2String(Boolean oBoolean) {
        String sBoolean="nein";
        if (oBoolean!=null) 
            if (oBoolean.booleanValue())
               sBoolean="ja";
        return sBoolean;
    }
    
    /**
     * Day, month and year with dots, in the default zone; null gives an empty string.
     */
    public static String Date2String (Date date) {
        if (date!=null)
            return new SimpleDateFormat("dd.MM.yyyy").format(date);
            else
            return "";
    }
    
    /**
     * Same as Date2String, prefixed with the weekday abbreviation of the default locale.
     */
    public static String Date2StringFull (Date date) {
        if (date!=null)
            return new SimpleDateFormat("EEE dd.MM.yyyy").format(date);
            else
            return "";
    }
    
    /**
     * Puts the year first and separates the parts with underscores, so names built from it sort by
     * date.
     */
    public static String Date2FileDate (Date date) {
        if (date!=null)
                return new SimpleDateFormat("yyyy_MM_dd").format(date);
        else
                return "";
    }
    
    /**
     * Describes a day range. A null or sentinel end gives the start followed by bis unbegrenzt,
     * the same day gives just that day, and otherwise both days appear with an inclusive count.
     * Example: Monday to Wednesday gives tage 2, printed as 3 Tage.
     */
    public static String Date2StringFull (Date von, Date bis) {
       
        if (von==null&&bis==null) 
            return "";
        
        if (bis==null||bis.equals(infinityDate))
            return TYPE.Date2StringFull(von) + " bis unbegrenzt";
        
        // getDaysBetween returns 0 when von is null, so a null start with a real end takes the
        // single-day branch and gives an empty string.
        int tage = TYPE.getDaysBetween(von, bis);
        
        if (tage == 0) 
            return TYPE.Date2StringFull(von);
        
        return TYPE.Date2StringFull(von) + " bis " + TYPE.Date2StringFull(bis) + " (" + (tage+1) +" Tage)";
        
    }
    
    /**
     * A null end shows only the start; a null start with an end prints an empty start before bis.
     */
    public static String Time2StringFull (Time von, Time bis) {
       
        if (von==null&&bis==null) 
            return "";
        
        if (bis==null)
            return TYPE.Time2String(von);
        
        
        return TYPE.Time2String(von) + " bis " + TYPE.Time2String(bis);
        
    }
    
    /**
     * Compares the text form, so a null argument throws NullPointerException.
     */
    public static boolean isInfinity (Timestamp timestamp) {
    	return timestamp.toString().equals(TYPE.infinityTimestamp);
    }
    
    /**
     * Local wall-clock time without milliseconds or offset; null and the sentinel both give an
     * empty string.
     */
    public static String Timestamp2ISO8601String(Timestamp timestamp) {
        if (timestamp==null)
            return "";
        if (timestamp.toString().equals(infinityTimestamp))
            return "";
        DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return dateFormat.format(timestamp);
    }   
    
    /**
     * Same layout as the one-argument form but rendered in UTC, so the clock time is shifted by
     * the local offset.
     */
    public static String Timestamp2ISO8601StringUTC(Timestamp timestamp) {
        if (timestamp==null)
            return "";
        if (timestamp.toString().equals(infinityTimestamp))
            return "";
        DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(timestamp);
    }
    
    /**
     * The caller chooses the pattern; a null pattern makes the SimpleDateFormat constructor throw
     * NullPointerException.
     */
    public static String Timestamp2ISO8601String(Timestamp timestamp, String formatstring) {
        if (timestamp==null)
            return "";
        if (timestamp.toString().equals(infinityTimestamp))
            return "";
        DateFormat dateFormat=new SimpleDateFormat(formatstring);
        return dateFormat.format(timestamp);
    } 
    
     /**
      * Date part only. The sentinel check uses equals, so only a value with exactly the sentinel's
      * millisecond count is caught.
      */
     public static String Date2ISO8601String(Date date) {
        if (date==null)
            return "";
        if (date.equals(infinityDate))
            return "";
        DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }
     
    /**
     * A null pattern falls back to dd.MM.yyyy through the one-argument form.
     */
    public static String Date2String(Date date, String formatstring) {
        if (date==null)
            return "";
        if (date.equals(infinityDate))
            return "";
        if (formatstring==null)
            return Date2String(date);
        
        DateFormat dateFormat=new SimpleDateFormat(formatstring);
        return dateFormat.format(date);
    }
    /**
     * The result starts with a literal T, so appending it to Date2ISO8601String output gives a
     * full ISO date-time.
     */
    public static String Time2ISO8601String(Time time) {
        if (time==null)
            return "";
        DateFormat dateFormat=new SimpleDateFormat("'T'HH:mm:ss");
        return dateFormat.format(time);
    }
    
    /**
     * Returns German weekday names from the default-zone calendar; null gives null. The final
     * return is not reached for any valid DAY_OF_WEEK.
     */
    public static String getWeekday(Date date) {
        if (date == null)
            return null;
        Calendar cal = Calendar.getInstance(); 
        cal.setTime(date);
        
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY : return "Sonntag";
            case Calendar.MONDAY : return "Montag";
            case Calendar.TUESDAY : return "Dienstag";
            case Calendar.WEDNESDAY : return "Mittwoch";
            case Calendar.THURSDAY : return "Donnerstag";
            case Calendar.FRIDAY : return "Freitag";
            case Calendar.SATURDAY : return "Samstag";
        }
        return null;
    }
    
    /**
     * Tries three patterns in turn: date-time with a trailing literal Z, date-time without it in
     * the default zone, and date only. The first pattern that parses wins, and if all fail the
     * result is null. DateFormat.parse ignores text after a match, so a string with milliseconds
     * fails the Z pattern and is then read by the second one without them.
     */
    public static Date ISO8601String2Date(String string) {
        if (string==null||string.length()==0||string.equalsIgnoreCase("null"))
            return null;

        try {
            // Z is quoted, so it is matched as a plain letter and not read as an offset; the zone
            // comes from setTimeZone instead.
            String pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern,Locale.GERMANY);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC+01:00"));
            Date date=new java.sql.Date(sdf.parse(string).getTime());
             //Timestamp umwandeln
            TimeZone ts = TimeZone.getTimeZone("CET");
                if (ts.inDaylightTime(date)) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.HOUR, 1);
                    date = new java.sql.Date(date.getTime());
                }
            return date;
        } catch (ParseException e1) {
            try {
                String pattern = "yyyy-MM-dd'T'HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(pattern,Locale.GERMANY);
                return new java.sql.Date(sdf.parse(string).getTime());
            } catch (ParseException e2) {
                try {
                    String pattern = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    return new java.sql.Date(sdf.parse(string).getTime());
                } catch (ParseException e3) {
                    e2.printStackTrace();
                    return null;
                }
            }
        }
    }
    
    /**
     * Parses with the given pattern, or with the millisecond ISO pattern when none is given.
     * Failure prints the stack trace and returns null.
     */
    public static Date ISO8601String2Date(String string, String pattern) {
        if (string==null||string.length()==0||string.equalsIgnoreCase("null"))
            return null;

            if (pattern==null)
                pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern,Locale.GERMANY);
                return new java.sql.Date(sdf.parse(string).getTime());
            } catch (ParseException e1) {
                    e1.printStackTrace();
                    return null;
            }
        
    }
    
    /**
     * Converts through ISO8601String2Date. Because java.sql.Date built from milliseconds keeps the
     * full instant, millisecond precision survives when the pattern includes SSS.
     */
    public static Timestamp ISO8601String2Timestamp(String string, String pattern) {
        if (string==null||string.length()==0)
            return null;
        
        return new Timestamp (ISO8601String2Date(string, pattern).getTime());
    }
    
    /**
     * Uses the three-pattern parse. The literal text null is not screened here, so it reaches
     * ISO8601String2Date, which returns null for it.
     */
    public static Timestamp ISO8601String2Timestamp(String string) {
        if (string==null||string.length()==0)
            return null;
        
        return new Timestamp (ISO8601String2Date(string).getTime());
    }
    
    /**
     * A nine-character input such as T08:30:00 gets a fixed day prefixed so that the date-time
     * pattern can read it; other lengths pass through unchanged. The Time keeps the parsed
     * instant, including its date part.
     */
    public static Time ISO8601String2Time(String string) {
        if (string==null||string.length()==0)
            return null;
        if (string.length()==9) 
            string = "1970-01-01" + string;
        Date date = ISO8601String2Date(string);
        if (date!=null)
            return new Time(date.getTime());
        else
            return null;
    }
    
     /**
      * Hours and minutes on a 24-hour clock; seconds are dropped.
      */
     public static String Time2String (java.sql.Time zeit) {
         if (zeit != null)
            return new SimpleDateFormat("HH:mm").format(zeit);
         else
            return "";
    }
    
     public static String Time2String (java.sql.Time zeit, String formatstring) {
         if (zeit != null)
            return new SimpleDateFormat(formatstring).format(zeit);
         else
            return "";
    }
     
     /**
     * Gibt die Zeitdifferenz in Stunden als Double wieder.
     * @param ignoreSeconds Sekunden und Millisekunden werden ignoriert
     **/
     public static Double getDiffHourTimestamp(Timestamp beginn, Timestamp ende, boolean ignoreSeconds) {
         // Truncation applies to both ends before subtracting. Example: 08:00:59 to 09:30:01 gives
         // 1.5 hours when seconds are ignored, and otherwise 5342 seconds, about 1.484 hours. A
         // later begin gives a negative result.
         if (ignoreSeconds) {
             Calendar cBeginn = Calendar.getInstance();
             cBeginn.setTime(beginn);
             cBeginn.set(Calendar.SECOND, 0);
             cBeginn.set(Calendar.MILLISECOND, 0);
             Calendar cEnde = Calendar.getInstance();
             cEnde.setTime(ende);
             cEnde.set(Calendar.SECOND, 0);
             cEnde.set(Calendar.MILLISECOND, 0);
             return MillisToHour(cEnde.getTimeInMillis()-cBeginn.getTimeInMillis());
         }
         else 
             return MillisToHour(ende.getTime()-beginn.getTime());
     }
     
     /**
      * Same truncation as getDiffHourTimestamp, but MillisToMinute cuts the result to whole
      * minutes toward zero, so 89 seconds without truncation gives 1.
      */
     public static Integer getDiffMinutesTimestamp(Timestamp beginn, Timestamp ende, boolean ignoreSeconds) {
         if (ignoreSeconds) {
             Calendar cBeginn = Calendar.getInstance();
             cBeginn.setTime(beginn);
             cBeginn.set(Calendar.SECOND, 0);
             cBeginn.set(Calendar.MILLISECOND, 0);
             Calendar cEnde = Calendar.getInstance();
             cEnde.setTime(ende);
             cEnde.set(Calendar.SECOND, 0);
             cEnde.set(Calendar.MILLISECOND, 0);
             return MillisToMinute(cEnde.getTimeInMillis()-cBeginn.getTimeInMillis());
         }
         else 
             return MillisToMinute(ende.getTime()-beginn.getTime());
     }
     
     /**
      * Null throws on unboxing. The division is done in double, so partial hours are kept.
      */
     public static Double MillisToHour(Long milliseconds) {
        return milliseconds.longValue()/1000d/60d/60d;
     }
     
     /**
      * Cuts toward zero: 90000 ms is 1.5 minutes and gives 1, while -90000 gives -1.
      */
     public static Integer MillisToMinute(Long milliseconds) {
        Double result = milliseconds.longValue()/1000d/60d;
        return result.intValue();
     }
    
    /**
     * Reads HH:mm only, so the date part is the epoch day in the default zone. Unparsable text
     * prints the stack trace and returns null, and null input makes parse throw
     * NullPointerException.
     */
    public static Time String2Time (String zeit) {
        java.text.DateFormat formatter = new SimpleDateFormat("HH:mm");
        Date time;
        try {
            time = new java.sql.Date(formatter.parse(zeit).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return new java.sql.Time(time.getTime());
                
        
    }
    
    
    /**
     * Keeps the full instant; the time of day is not cleared.
     */
    public static Date Timestamp2Date (Timestamp zeitstempel) {
        if (zeitstempel==null) {
            return null;
        }
        return  new Date(zeitstempel.getTime());
    
    }
    
    public static Time Timestamp2Time (Timestamp zeitstempel) {
        if (zeitstempel==null) {
            return null;
        }
        return new Time (zeitstempel.getTime());
    }    
    
    
    /**
     * Uses dots as time separators, unlike the HH:mm formatters, which use colons.
     */
    public static String Timestamp2String (Timestamp zeitstempel) {
            if (zeitstempel!=null)
            return new SimpleDateFormat("dd.MM.yyyy HH.mm.ss").format(zeitstempel); 
        else
            return "";
    }
    
    public static String Timestamp2StringTimeOnly(Timestamp zeitstempel) {
        if (zeitstempel!=null)
            return new SimpleDateFormat("HH:mm").format(zeitstempel);
        else
            return "";
    }
    
    public static String Timestamp2StringDateOnly(Timestamp zeitstempel) {
        if (zeitstempel!=null)
            return new SimpleDateFormat("dd.MM.yyyy").format(zeitstempel);
        else
            return "";
    }
    
    /**
     * Same pattern as timeStampFormatDayDateTime, with null giving an empty string.
     */
    public static String Timestamp2StringFormatISO (Timestamp zeitstempel) {
            if (zeitstempel!=null)
            return new SimpleDateFormat("EE dd.MM.yyyy HH:mm").format(zeitstempel);
        else
            return "";
    }
    
    /**
     * A null pattern selects the weekday form in the three-argument version.
     */
    public static String TimestampRange2String(Timestamp von, Timestamp bis) {
        return TimestampRange2String(von,bis, null);
    }
    
    /**
     * When both ends fall on the same dd.MM.yyyy day, the end shows only its HH:mm after a hyphen;
     * otherwise both ends are formatted in full around a spaced hyphen. A null end formats as an
     * empty string, so the result ends in the dash with nothing after it.
     */
    public static String TimestampRange2String(Timestamp von, Timestamp bis, String formatString) {
        if (von==null) {
            return "";
        }
        if (formatString==null) 
            formatString = "EE dd.MM.yyyy HH:mm";  
            
        // The comparison is on formatted text, so it follows the default zone.
        if (Timestamp2StringDateOnly(von).equals(Timestamp2StringDateOnly(bis)))
            return Timestamp2String(von, formatString) + "-" + Timestamp2StringTimeOnly(bis);
        else
            return Timestamp2String(von, formatString) + " - " + Timestamp2String(bis,formatString);
        
    }
    
    /**
     * Uses the dd.MM.yyyy form, and a null or sentinel end both read as bis unbegrenzt.
     */
    public static String DateRange2String(Date von, Date bis) {
        if (von==null) {
            return "";
        }
        StringBuffer buf = new StringBuffer(Date2String(von));
        if (bis!=null&&!bis.equals(infinityDate)) 
            buf.append(" bis " + Date2String(bis));
        else 
            buf.append(" bis unbegrenzt");
            
        return buf.toString();
    }
    
    
    /**
     * Times have no sentinel, so only null counts as unbegrenzt.
     */
    public static String TimeRange2String(Time von, Time bis) {
        if (von==null) {
            return "";
        }
        StringBuffer buf = new StringBuffer(Time2String(von));
        if (bis==null) {
            buf.append(" bis unbegrenzt");
        } else {
            buf.append(" bis " + Time2String(bis));
        }
            
        return buf.toString();
    }

    
    
    public static String Timestamp2String (Timestamp zeitstempel, String formatString) {
        return Timestamp2String(zeitstempel, formatString, false);
    }
    
    /**
     * Null and any value at or after infinityDate give an empty string, or unbegrenzt when the
     * flag is set.
     */
    public static String Timestamp2String (Timestamp zeitstempel, String formatString, boolean unbegrenzt) {
        if (formatString==null)
            formatString = "EE dd.MM.yyyy HH:mm";
        if (zeitstempel!=null&&zeitstempel.before(infinityDate))
            return new SimpleDateFormat(formatString).format(zeitstempel); 
        else {
        	if (!unbegrenzt)
        		return "";
        	else
        		return "unbegrenzt";
        }
    }
    
    /**
     * Unlike the boolean form, this does not check the sentinel; the locale controls weekday and
     * month names.
     */
    public static String Timestamp2String (Timestamp zeitstempel, String formatString, Locale locale) {
        if (formatString==null)
            formatString = "EE dd.MM.yyyy HH:mm";
        if (zeitstempel!=null)
            return new SimpleDateFormat(formatString, locale).format(zeitstempel); 
        else
            return "";
    }
    
    
    /**
     * Delegates to the two-decimal form.
     */
    public static String Double2String2(double d) {
        return Double2String(d);
    }
    
    /**
     * Starts from the locale's number format so that its separators are kept, then replaces only
     * the pattern. The cast throws ClassCastException if the locale's instance is not a
     * DecimalFormat.
     */
    public static String Double2String(double d, Locale locale, String formatString) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        df.applyPattern(formatString);
        return df.format(d);
    }
    

   
    /**
     * Always two decimals with grouping, in the default locale. DecimalFormat rounds half-even, so
     * 2.125 gives 2.12.
     */
    public static String Double2String(double d) {
        DecimalFormat df = new DecimalFormat("###,##0.00");
        return df.format(d);
        
    }
   
    public static String Double2String1(double d) {
        DecimalFormat df = new DecimalFormat("###,##0.0");
        return df.format(d);
        
    }
   
    public static String Double2String0(double d) {
        DecimalFormat df = new DecimalFormat("###,##0");
        return df.format(d);
        
    }
    
    /**
     * The input is not scaled, so 12.6 gives 13% and not 1260%. Half-even rounding makes 12.5 give
     * 12%.
     */
    public static String percent(double d) {
        DecimalFormat df = new DecimalFormat("###,##0");
        return df.format(d) + "%";
        
    }

   
    /**
     * Same output as Double2String: two decimals with grouping.
     */
    public static String Stunden(double d) {
        DecimalFormat df = new DecimalFormat("###,##0.00");
        return df.format(d);
        
    }
   
     
    /**
     * True when the date is on the same calendar day, in the default zone, as the current moment.
     */
    public static boolean dateIsToday(Date date) {
        return datesAreSameDay(date, getToday());
    }
    
    /**
     * Compares day of year and year and ignores the time; null arguments throw from setTime.
     */
    public static boolean datesAreSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        if (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
            cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
            return true;
        }
        else 
            return false;
    }
    
    public static Date getToday() {
        return new Date(new java.util.Date().getTime()); 
    }
    
    /**
     * Current moment, milliseconds included.
     */
    public static Timestamp getZeitstempel () {
        return new Timestamp( new java.util.Date().getTime());
    }
    
    /**
     * Takes a 1-based month. Null throws on unboxing, and out-of-range values give Monat
     * unbekannt.
     */
    public static String Monat2String (Long nMonat) {
        switch (nMonat.intValue()) {
            case 1 : return "Januar";
            case 2 : return "Februar";
            case 3 : return "März";
            case 4 : return "April";
            case 5 : return "Mai";
            case 6 : return "Juni";
            case 7 : return "Juli";
            case 8 : return "August";
            case 9 : return "September";
            case 10 : return "Oktober";
            case 11 : return "November";
            case 12 : return "Dezember";
        }
        return "Monat unbekannt";
    }

    
    /**
     * Null gives 0. Otherwise months 1-3, 4-6, 7-9 and 10-12 map to quarters 1 to 4, so May gives
     * 2. The final return is not reached for a valid month.
     */
    public static int getQuartal(Date datum)  {
    if (datum==null) return 0; 
    Calendar stichtag = Calendar.getInstance();
    stichtag.setTime(datum);
    int month = stichtag.get(Calendar.MONTH)+1;
    
    switch (month) {
        case 1 : 
        case 2 : 
        case 3 : return 1;
        case 4 : 
        case 5 : 
        case 6 : return 2;
        case 7 : 
        case 8 : 
        case 9 : return 3;
        case 10 : 
        case 11 : 
        case 12 : return 4;
    }
    return 0;
}

    
    /**
     * Calendar.add handles month and year boundaries, and the time of day is kept.
     */
    public static Date getDateAtDayBefore(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, -1);
        return (new java.sql.Date (cal.getTime().getTime()));
    }
    
    public static Date getDateAtNextDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);
        return (new java.sql.Date (cal.getTime().getTime()));
    }
    
    public static boolean isWorkday (Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return isWorkday(cal);
    }
    
    /**
     * Only Saturday and Sunday count as non-workdays; holidays are not considered.
     */
    public static boolean isWorkday (Calendar cal) {
        if (cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY || cal.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY) 
            return false;
        else
            return true;
    }
    
     /**
      * Saturday and Sunday are skipped, so Friday and Saturday give Monday.
      */
     public static Date getDateAtNextWorkday(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);
        // Runs at most two extra steps, because no more than two weekend days follow in a row.
        while (!isWorkday(cal))
            cal.add(Calendar.DATE, 1);
        return (new java.sql.Date (cal.getTime().getTime()));
    }
    
    /**
     * Counts from tomorrow, which is itself the first workday when it falls on a weekday.
     */
    public static Date getDateFromWorkdaysStartingWithTomorrow (int workdays) {
        // bezieht arbeitstage dh samstage und sonntage mit ein
        Date startdate = getDateAtNextDay(TYPE.getToday());
        Calendar cal = Calendar.getInstance();
        cal.setTime(startdate);
        cal.add(Calendar.DAY_OF_YEAR, getDaysFromWorkdays(startdate,workdays));
        return (new java.sql.Date (cal.getTime().getTime()));
    }
    
    /**
     * startdate counts as workday one, so 1 workday returns startdate itself when it is a weekday.
     */
    public static Date addWorkdays (Date startdate, int workdays) {
        // bezieht arbeitstage dh samstage und sonntage mit ein
        Calendar cal = Calendar.getInstance();
        cal.setTime(startdate);
        cal.add(Calendar.DAY_OF_YEAR, getDaysFromWorkdays(startdate,workdays));
        return (new java.sql.Date (cal.getTime().getTime()));
    }
    
    /**
     * Plain calendar days; negative values move back.
     */
    public static Date addDays (Date startdate, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(startdate);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return (new java.sql.Date (cal.getTime().getTime()));
    }
    
    /**
     * Returns calendar days to add to von so that the result lands on a weekday, with von itself
     * counted as the first workday. Example: Friday with 3 workdays walks on to Tuesday and adds
     * one each for Saturday and Sunday, giving 5, then 4 after the minus one, which lands on
     * Tuesday. Zero or negative workdays give 0.
     */
    public static int getDaysFromWorkdays(Date von, int workdays) {
        if (workdays <= 0)
            return 0;
        int i = workdays;
    int days = workdays;
    Calendar cal = Calendar.getInstance();
    cal.setTime(von);
    // Each pass moves one day. A weekday uses up one workday, and a weekend day adds one to the
    // calendar-day count. The loop stops after the step that follows the last weekday counted.
    for (i=workdays; i>0; cal.add(Calendar.DAY_OF_YEAR, 1)) {
        if (cal.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
        days++;
        else i--;
    }
    
    // Letzter Arbeitstag ist immer ein Wochentag, da die Schleife erst an einem Arbeitstag endet.
    days = days-1;  //heute ist der 0. arbeitstag
    return days;
    }
    
    /**
     * Both timestamps become Dates with the same instant and are then compared by calendar day.
     */
    public static int getDaysBetween (Timestamp a, Timestamp b) {  
        Date von = Timestamp2Date(a);
        Date bis = Timestamp2Date(b);
        return getDaysBetween(von,bis);
    }
    
	/**
	 * Returns the number of calendar days between the two days, whichever comes first; null gives
	 * 0. Within one year it is the day-of-year difference. Across years it starts from that
	 * difference and adds the length of each year from the earlier year up to, but not including,
	 * the later one. Example: day 365 of a 365-day year to day 1 of the next gives 1 - 365 + 365 =
	 * 1.
	 */
	public static int getDaysBetween(Date a, Date b) {

		if ((a == null) || (b == null)) {
			return 0;
		}
		
		Calendar date1 = Calendar.getInstance();
		Calendar date2 = Calendar.getInstance();

		// Ordering makes date1 the earlier day, so the result is never negative.
		if (a.before(b)) {
			date1.setTime(a);
			date2.setTime(b);
		} else {
			date1.setTime(b);
			date2.setTime(a);
		}

		date1.set(Calendar.HOUR, 0);
		date1.set(Calendar.MINUTE, 0);
		date1.set(Calendar.SECOND, 0);
		date1.set(Calendar.MILLISECOND, 0);
		date2.set(Calendar.HOUR, 0);
		date2.set(Calendar.MINUTE, 0);
		date2.set(Calendar.SECOND, 0);
		date2.set(Calendar.MILLISECOND, 0);
		
		if(date2.get(Calendar.YEAR) == date1.get(Calendar.YEAR)) {
			return date2.get(Calendar.DAY_OF_YEAR) - date1.get(Calendar.DAY_OF_YEAR);
		} else {
			int tage = date2.get(Calendar.DAY_OF_YEAR) - date1.get(Calendar.DAY_OF_YEAR);
			// getActualMaximum gives 366 in leap years. date1 moves forward one year per pass, so
			// each year is counted once.
			for (; date1.get(Calendar.YEAR) < date2.get(Calendar.YEAR); date1.add(Calendar.YEAR, 1))
				tage += date1.getActualMaximum(Calendar.DAY_OF_YEAR);
			return tage;
		}
		
	}
	
    /**
     * True when year, month and day of month match in the default zone; the time is ignored and
     * nulls throw.
     */
    public static boolean equals(Date a, Date b) {
        Calendar cala = Calendar.getInstance();
        cala.setTime(a);
        Calendar calb = Calendar.getInstance();
        calb.setTime(b);
        if (cala.get(Calendar.YEAR)!=calb.get(Calendar.YEAR))
            return false;
        if (cala.get(Calendar.MONTH)!=calb.get(Calendar.MONTH))
                return false;
        if (cala.get(Calendar.DAY_OF_MONTH)!=calb.get(Calendar.DAY_OF_MONTH))
                return false;
            return true;
    }
    
    /**
     * Equal values return a.
     */
    public static Date minDate(Date a, Date b) {
        if (b.before(a))
            return b;
        else
            return a;
    }
    
    /**
     * Equal values return b.
     */
    public static Date maxDate(Date a, Date b) {
            if (b.before(a))
                return a;
            else
                return b;
        }
    
    
	/**
	 * Scales by ten to the given power, rounds with Math.round and scales back. Math.round goes up
	 * on exact halves, so 1.25 with 1 gives 1.3 while -1.25 gives -1.2. Null gives null.
	 */
	public static Double runden(Double wert, int dezimalstellen) {
		if (wert == null)
			return null;
		Double pot = Math.pow(10d, dezimalstellen);
		return Math.round(wert * pot) / pot;
	}
    
    /**
     * Rounds to a whole number and narrows it to int; null gives null.
     */
    public static Integer runden(Double wert) {
		Double gerundet = runden(wert,0);
    	if (gerundet==null)
    		return null;
    	else
    		return gerundet.intValue();
    }
    
    /**
     * Doubles, rounds and halves: 2.3 gives 2.5 and 2.2 gives 2.0. Null throws on unboxing.
     */
    public static Double roundToNearestHalf(Double number) {
        return Math.round(number*2.0)/2.0;
    }
    
    /**
     * Same rounding, then raised to minvalue when the result is below it; a null minvalue means no
     * lower bound.
     */
    public static Double roundToNearestHalf(Double number, Double minvalue) {
        Double result = Math.round(number*2.0)/2.0;
        if (minvalue!=null&&result < minvalue) {
            return minvalue;
        }
        return result;
    }
    
    /**
     * BigDecimal.valueOf uses the shortest decimal text of the double, so 2.675 rounds half-up to
     * 2.68 here. Negative places throw IllegalArgumentException, and null gives null.
     */
    public static Double round(Double value, int places) {
        if (value==null)
            return null;
        if (places < 0) throw new IllegalArgumentException();
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
    
    /**
     * Current moment, taken through Calendar.
     */
    public static Timestamp getCurrentTimestamp() {
        return new Timestamp(Calendar.getInstance().getTime().getTime());
    }
    
    public static int getCurrentYear() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }
    
    /**
     * Year in the default zone; null throws.
     */
    public static int getYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }
    
    /**
     * Case-insensitive match against a fixed list of words for true; null and anything else give
     * false.
     */
    public static Boolean string2Boolean(String string) {
            if (string==null)
                    return false;
            if (string.equalsIgnoreCase("true")||string.equalsIgnoreCase("1")||string.equalsIgnoreCase("wahr")||string.equalsIgnoreCase("ja")||string.equalsIgnoreCase("on")||string.equalsIgnoreCase("aktiv")||string.equalsIgnoreCase("active"))
                    return true;
            else 
                    return false;
    }
    
    /**
     * Zero hours returns zero without dividing, so arbeitZeitProTag is not used in that case.
     * Example: 20 hours at 8 per day gives 2.5.
     */
    public static double stundenZuTagen(double stunden, double arbeitZeitProTag) {
        if (stunden == 0)
            return stunden;
        else
            return runden(stunden / arbeitZeitProTag, 2);
    }
    
    /**
     * zeit is in hours. The floor is added as hours and the fraction as whole minutes, cut toward
     * zero. Example: 1.75 adds 1 hour and 45 minutes, and -0.5 adds -1 hour then 30 minutes, a net
     * half hour back. Seconds within the fraction are lost.
     */
    public static Timestamp addTime2Timestamp(Timestamp von, double zeit) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(von.getTime());
        int stunden = Double.valueOf(Math.floor(zeit)).intValue();
        cal.add(Calendar.HOUR_OF_DAY, stunden);
        double diff = zeit-Math.floor(zeit);
        if (diff!=0d) {
            int minuten = Double.valueOf(60*diff).intValue();
            cal.add(Calendar.MINUTE, minuten);
        }
        return new Timestamp (cal.getTimeInMillis());
    }
    
    /**
     * Negative seconds move the time back.
     */
    public static Timestamp addTimeSeconds2Timestamp(Timestamp von, int sekunden) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(von.getTime());
        cal.add(Calendar.SECOND, sekunden);
        return new Timestamp (cal.getTimeInMillis());
    }
    
    /**
     * Counts the days from beginn to the last day of its month, not counting beginn itself,
     * because day 0 of the next month is the last day of this one. Example: the 20th of a 31-day
     * month gives 11.
     */
    public static int getRemainingDaysInMonth(Date beginn) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(beginn);
        
        Calendar letzterTag = Calendar.getInstance();
        letzterTag.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, 0);
        return TYPE.getDaysBetween(new java.sql.Date(cal.getTime().getTime()), new java.sql.Date(letzterTag.getTime().getTime()));
    }
    
    /**
     * Month plus one rolls December into January of the next year by lenient resolution.
     */
    public static Date getFirstDayOfNextMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar ersterTag = Calendar.getInstance();
        ersterTag.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, 1);
        return new java.sql.Date(ersterTag.getTime().getTime());
    }
    
    /**
     * Monday is the first day regardless of locale. A Sunday goes back 6 days. The time of day is
     * kept from the input.
     */
    public static Date getFirstDayOfWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (cal.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY)
            return (new java.sql.Date (cal.getTime().getTime()));
        else if (cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) 
            cal.add(Calendar.DAY_OF_YEAR, -6);
        else 
            cal.add(Calendar.DAY_OF_YEAR, -1*(cal.get(Calendar.DAY_OF_WEEK)-Calendar.MONDAY));
        return (new java.sql.Date (cal.getTime().getTime()));
    }
    
    /**
     * Sunday is the last day of the week. Every other day moves forward 8 - DAY_OF_WEEK days, so
     * Tuesday (3) moves 5 and Saturday (7) moves 1. The time of day is kept.
     */
    public static Date getLastDayOfWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
            return (new java.sql.Date (cal.getTime().getTime()));
        else if (cal.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY) 
            cal.add(Calendar.DAY_OF_YEAR, 8-Calendar.MONDAY);
        else 
            cal.add(Calendar.DAY_OF_YEAR, 8-cal.get(Calendar.DAY_OF_WEEK));
        return (new java.sql.Date (cal.getTime().getTime()));
    }
    
    /**
     * anzahl shifts the month, negative values included, with year rollover; 0 gives the first of
     * the same month. The time of day is the current one, not the input's.
     */
    public static Date getFirstDayOfMonth(Date date, int anzahl) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar ersterTag = Calendar.getInstance();
        ersterTag.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+anzahl, 1);
        return new java.sql.Date(ersterTag.getTime().getTime());
    }
    
    /**
     * Moves 1 + anzahl months ahead, sets day 1 and steps back one day, so 0 gives the last day of
     * the date's own month. Because day 1 is set after the add, the day clamping done by add has
     * no effect. The input's time of day is kept.
     */
    public static Date getLastDayOfMonth(Date date,int anzahl) {
    	Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, 1 + anzahl);
        calendar.set(Calendar.DATE, 1);
        calendar.add(Calendar.DATE, -1);
        
    	return new java.sql.Date (calendar.getTime().getTime());
    }

    /**
     * The time of day is the current one, not the input's.
     */
    public static Date getLastDayOfYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar letzterTag = Calendar.getInstance();
        letzterTag.set(cal.get(Calendar.YEAR), Calendar.DECEMBER, 31);
        return new java.sql.Date(letzterTag.getTime().getTime());
    }
    
    
    /**
     * The first day two months ahead, minus one day, is the last day of the next month; a December
     * input rolls into the next year.
     */
    public static Date getLastDayOfNextMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar letzterTag = Calendar.getInstance();
        letzterTag.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+2, 1);
        letzterTag.add(Calendar.DATE, -1);
        return new java.sql.Date(letzterTag.getTime().getTime());
    }
    
    public static Date getFirstDayOfYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar ersterTag = Calendar.getInstance();
        ersterTag.set(cal.get(Calendar.YEAR), Calendar.JANUARY,1);
        return new java.sql.Date(ersterTag.getTime().getTime());
    }
    
    

    
    /**
     * Starts one second after midnight, not at midnight, and keeps the milliseconds of the input.
     */
    public static Timestamp date2TimeStampBeginOfDay (Date date) {
        if (date==null)
            return null;
        return date2TimeStampAtTime(date, 0,0,1);
    }
    
    /**
     * Same day at 23:59:59; null gives null.
     */
    public static Timestamp getLastMinuteOfDay(Timestamp ts) {
        if (ts==null)
            return null;
        Date date = Timestamp2Date(ts);
        if (date==null)
            return null;
        return date2TimeStampAtTime(date, 23,59,59);
    }
    public static Timestamp getFirstMinuteOfDay(Timestamp ts){
        if (ts==null)
            return null;
        Date date = Timestamp2Date(ts);
        if (date==null)
            return null;
        return date2TimeStampAtTime(date, 0,0,1);
    }
    
    public static Timestamp date2TimeStampEndOfDay (Date date) {
        if (date==null)
            return null;
        return date2TimeStampAtTime(date, 23,59,59);
    }
    
    /**
     * Sets hour, minute and second on the input's day in the default zone; milliseconds are not
     * reset. Out-of-range values roll over, so hour 24 gives 00 on the next day.
     */
    public static Timestamp date2TimeStampAtTime (Date date, int hour, int min, int sec) {
        if (date==null)
            return null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);

        return new Timestamp (cal.getTimeInMillis());
    }
    
    /**
     * Removes only plain spaces at the start but any whitespace at the end: two spaces, a and a
     * tab give a, while a leading tab is kept.
     */
    public static String trim(String string) {
        if (string==null)
            return null;
        String result = string.replaceAll("^ +", "");
        int i;
        // Scans back from the end to the last non-whitespace character. An all-space string leaves
        // i at -1 and yields an empty string.
        for (i = result.length() - 1; i >= 0 && Character.isWhitespace(result.charAt(i)); i--);
        return result.substring(0, i + 1);
    }
    
    /**
     * A null argument throws on unboxing.
     */
    public static int boolean2int(Boolean b){
        return b?1:0;
    }
    
    /**
     * Keeps case and maps both upper and lower umlauts. Quotes, slashes, backslashes, colons,
     * spaces, newlines, tabs and hyphens become underscores, and parentheses are dropped. Unlike
     * String2Filename, question marks are kept.
     */
    public static String String2FilenameCaseSensitiv(String name)
    {
        return name
                .replaceAll("ü", "ue")
                .replaceAll("ä", "ae")
                .replaceAll("ö", "oe")
                .replaceAll("ß", "ss")
                .replaceAll("Ü", "Ue")
                .replaceAll("Ä", "Ae")
                .replaceAll("Ö", "Oe")
                .replaceAll("\"", "_")
                .replaceAll("'", "_")
                .replaceAll("/", "_")
                .replaceAll(" ", "_")
                .replaceAll("\n", "_")
                .replaceAll("\t", "_")
                .replaceAll(":", "_")
                .replaceAll("\\\\", "_")
                .replaceAll("\\(", "")
                .replaceAll("\\)", "")
                .replaceAll("-", "_");
    }
    
    /**
     * Lowercases first, so only lowercase umlauts need mapping. Example: Bericht (Mai)-2.pdf gives
     * bericht_mai_2.pdf.
     */
    public static String String2Filename(String name)
    {
        return name.toLowerCase()
                .replaceAll("ü", "ue")
                .replaceAll("ä", "ae")
                .replaceAll("ö", "oe")
                .replaceAll("ß", "ss")
                .replaceAll("\"", "_")
                .replaceAll("'", "_")
                .replaceAll("/", "_")
                .replaceAll(" ", "_")
                .replaceAll("\n", "_")
                .replaceAll("\t", "_")
                .replaceAll("\\?", "_")
                .replaceAll(":", "_")
                .replaceAll("\\\\", "_")
                .replaceAll("\\(", "")
                .replaceAll("\\)", "")
                .replaceAll("-", "_");
    }
    
    /**
     * Rounds with runden and formats in the locale's currency style for the given ISO code; an
     * unknown code throws IllegalArgumentException. The formatter then applies its own fraction
     * digits after the rounding.
     */
    public static String Double2Money(Double value, int stellen, Locale locale, String waehrungcode) {
			if (value==null)
				return "";
            Currency cur = Currency.getInstance(waehrungcode);
            NumberFormat format = NumberFormat.getCurrencyInstance(locale);
            format.setCurrency(cur);
            return format.format(runden(value,stellen)); 
    }
    
    /**
     * 13:45 gives 825; the date part is ignored.
     */
    public static int getMinutesOfDay(Timestamp time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
    }
            
    /**
     * Takes a 1-based month; anything else gives Fehler.
     */
    public static String getMonthname(int monat) {
        switch (monat) {
            case 1 : return "Januar";
            case 2 : return "Februar";
            case 3 : return "März";
            case 4 : return "April";
            case 5 : return "Mai";
            case 6 : return "Juni";
            case 7 : return "Juli";
            case 8 : return "August";
            case 9 : return "September";
            case 10 : return "Oktober";
            case 11 : return "November";
            case 12 : return "Dezember";
            default : return "Fehler";
        }
    }
    
    /**
     * Each plain space becomes U+00A0, the no-break space.
     */
    public static String unbreakableSpace(String inputstring) {
        return inputstring.replace(' ', (char)160);
    }
    
    public static String getAge(Date geburtsdatum, boolean allyear) {
        return getAge(geburtsdatum, allyear, null);
    }
	
    /**
     * Counts whole years from birth to stichtag, or to today when stichtag is null. Without
     * allyear, one year is taken off while this year's birthday is still ahead: born in June with
     * stichtag in March gives one less than the year difference. With allyear only the years are
     * subtracted.
     */
    public static String getAge(Date geburtsdatum, boolean allyear, Date stichtag) {
            if (geburtsdatum==null)
                return "";
            Calendar today = Calendar.getInstance();
            if (stichtag!=null)
                today.setTime(stichtag);
            else
                today.setTime(getToday());

            Calendar gebThisYear = Calendar.getInstance();
            gebThisYear.setTime(geburtsdatum);
            // A leap-day birthday moved into a non-leap year resolves leniently to the first of
            // March.
            gebThisYear.set(Calendar.YEAR, today.get(Calendar.YEAR));

            Calendar geb = Calendar.getInstance();
            geb.setTime(geburtsdatum);
            int diff = today.get(Calendar.YEAR) - geb.get(Calendar.YEAR);

            if (!allyear && gebThisYear.after(today)) {
                diff--;
            }

            return "" + diff;
	}
        
        /**
         * Same day and month in the current year, with the input's time of day kept.
         */
        public static Date convertDateToCurrentYear(Date datum) {
            if (datum==null)
                return null;
            Calendar today = Calendar.getInstance();
            today.setTime(getToday());

            Calendar gebThisYear = Calendar.getInstance();
            gebThisYear.setTime(datum);
            gebThisYear.set(Calendar.YEAR, today.get(Calendar.YEAR));
            return new java.sql.Date (gebThisYear.getTime().getTime());
        }
        
        /**
         * Changes the passed calendar in place by the difference in whole minutes, seconds
         * ignored, and returns its new time.
         */
        public static java.util.Date addDiff2Date(Calendar beginnCal, Timestamp von, Timestamp bis) {

            beginnCal.add(Calendar.MINUTE, getDiffMinutesTimestamp(von,bis, true));
            
            return beginnCal.getTime();
        }
        
        /**
         * Escapes double quotes with a backslash and turns both carriage returns and newlines into
         * <br>, so a CRLF pair gives two. Tabs become a backslash followed by t.
         */
        public static String String2JsonEscapedString4Grid(String textInput) {
            if (textInput != null) {
                textInput = textInput.replaceAll("\"", "\\\\\""); //Double Quotes replacen
                textInput = textInput.replaceAll("\n", "<br>");
                textInput = textInput.replaceAll("\r", "<br>");
                textInput = textInput.replaceAll("\t", "\\\\t");
                return textInput;
            } else {
                return "";
            }
        }
        
             /** Only to be used for small strings
         * 
         * @param textInput String to contain escaped carriage returns etc
         * @return Json Escaped String
         */
        public static String String2JsonEscapedString(String textInput) {

            // Quotes, newlines, carriage returns and tabs become their backslash escapes.
            if (textInput != null) {
                textInput = textInput.replaceAll("\"", "\\\\\""); //Double Quotes replacen
                textInput = textInput.replaceAll("\n", "\\\\n");
                textInput = textInput.replaceAll("\r", "\\\\r");
                textInput = textInput.replaceAll("\t", "\\\\t");
                return textInput;
            } else {
                return "";
            }
        }
        
        /**
         * Takes the date from datum and the hour, minute and second from von, both read in the
         * default zone; milliseconds stay those of datum.
         */
        public static Timestamp getTimestamp(Date datum, Time von) {

            Calendar vonTime = Calendar.getInstance();
            vonTime.setTimeInMillis(von.getTime());
            
            Calendar cal = Calendar.getInstance(); 
            cal.setTime(datum);

            cal.set(Calendar.HOUR_OF_DAY, vonTime.get(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, vonTime.get(Calendar.MINUTE));
            cal.set(Calendar.SECOND, vonTime.get(Calendar.SECOND));
            
            return new Timestamp(cal.getTimeInMillis());


            }
        
        
        /**
         * On the same calendar day this gives dd.MM.yyyy von HH:mm bis HH:mm; otherwise each end
         * is shown with its date and time. Null arguments throw from setTime.
         */
        public static String zeitraum2String(Timestamp von, Timestamp bis) {
            String result;
            Calendar calVon = Calendar.getInstance();
            Calendar calBis = Calendar.getInstance();
            calVon.setTime(von);
            calBis.setTime(bis);
            if (calVon.get(Calendar.DAY_OF_YEAR)==calBis.get(Calendar.DAY_OF_YEAR)&&calVon.get(Calendar.YEAR)==calBis.get(Calendar.YEAR)) {
                result = TYPE.Timestamp2StringDateOnly(von) + " von "
                        + TYPE.Timestamp2StringTimeOnly(von) + " bis "
                        + TYPE.Timestamp2StringTimeOnly(bis);
            } else {
                result = TYPE.Timestamp2StringDateOnly(von) + " " 
                        + TYPE.Timestamp2StringTimeOnly(von) + " bis "
                        + TYPE.Timestamp2StringDateOnly(bis) + " " + 
                        TYPE.Timestamp2StringTimeOnly(bis);
            }
            System.out.println(result);
            return result;
        }

}
