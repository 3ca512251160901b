/*
 * Translates zone names from outside Java, namely Windows-style names such as Pacific Standard
 * Time and the 25 military letter zones, into java.util.TimeZone ids, and turns UTC millisecond
 * timestamps into strings and calendar fields in those zones. Military names resolve through the
 * fixed militaryZoneIds table built in the static initializer. Other names go through an XML
 * properties asset keyed by Java zone id with the Windows name as value, which is loaded lazily
 * into the shared static zoneProperties by whichever lookup first needs it. Most Context-taking
 * helpers call lookupJavaZoneId and then pass the resulting id to a same-named method that takes
 * the id directly. The formatters read the device's date and 12/24-hour patterns through Android's
 * DateFormat and fall back to the default zone when given a null TimeZone.
 */
package com.lorrevel.androidstudiocommon;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

public class TimeZoneMapper {

    // Maps Windows time zone names and military time zone names to Java time zone ids,
    // and formats times in those zones.

    private final static String TZ_MAP_FILE = "tz_map.xml";

    /**
     * isMilitaryZone treats any name containing this text, at any position, as military, and
     * getMilitaryZoneLetter strips exactly this many characters from the front.
     */
    private static final String MILITARY_PREFIX = "Military Time Zone ";

    /**
     * Maps Java zone id to Windows zone name; filled on first use by lookupJavaZoneId or
     * lookupZoneProperty. Null means the asset has not been loaded yet or could not be opened, and
     * either case triggers another load attempt on the next lookup.
     */
    private static Properties zoneProperties = null;

    // Windows time zone name -> display description.
    private static Map<String, String> displayNames;

    // Military zone name -> Java zone id, ordered from UTC-12 to UTC+12.
    private static String[][] militaryZoneIds;

    /**
     * Runs once, when the class is first used, so both tables are filled before any method reads
     * them.
     */
    static
    {
        // The entries are written grouped by GMT offset, but a HashMap keeps no order; the map is
        // only read by exact key in lookupDisplayName. Military names are included, so both kinds
        // of zone name share one description source.
        Map<String, String> names = new HashMap<>();
        names.put("Military Time Zone Yankee", "(GMT-12:00) Military Time Zone Yankee");
        names.put("Dateline Standard Time", "(GMT-12:00) International Date Line West");
        names.put("Military Time Zone X-ray", "(GMT-11:00) Military Time Zone X-ray");
        names.put("Samoa Standard Time", "(GMT-11:00) Samoa");
        names.put("UTC-11", "(GMT-11:00) Coordinated Universal Time-11");
        names.put("Military Time Zone Whiskey", "(GMT-10:00) Military Time Zone Whiskey");
        names.put("Hawaiian Standard Time", "(GMT-10:00) Hawaii");
        names.put("Military Time Zone Victor", "(GMT-09:00) Military Time Zone Victor");
        names.put("Alaskan Standard Time", "(GMT-09:00) Alaska");
        names.put("Military Time Zone Uniform", "(GMT-08:00) Military Time Zone Uniform");
        names.put("Pacific Standard Time", "(GMT-08:00) Pacific Time (US & Canada)");
        names.put("Pacific Standard Time (Mexico)", "(GMT-08:00) Baja California");
        names.put("Military Time Zone Tango", "(GMT-07:00) Military Time Zone Tango");
        names.put("Mexico Standard Time 2", "(GMT-07:00) Chihuahua, La Paz, Mazatlan - Old");
        names.put("Mountain Standard Time", "(GMT-07:00) Mountain Time (US & Canada)");
        names.put("Mountain Standard Time (Mexico)", "(GMT-07:00) Chihuahua, La Paz, Mazatlan - New");
        names.put("US Mountain Standard Time", "(GMT-07:00) Arizona");
        names.put("Military Time Zone Sierra", "(GMT-06:00) Military Time Zone Sierra");
        names.put("Canada Central Standard Time", "(GMT-06:00) Saskatchewan");
        names.put("Central America Standard Time", "(GMT-06:00) Central America");
        names.put("Central Standard Time", "(GMT-06:00) Central Time (US & Canada)");
        names.put("Central Standard Time (Mexico)", "(GMT-06:00) Guadalajara, Mexico City, Monterrey - New");
        names.put("Mexico Standard Time", "(GMT-06:00) Guadalajara, Mexico City, Monterrey - Old");
        names.put("Military Time Zone Romeo", "(GMT-05:00) Military Time Zone Romeo");
        names.put("Eastern Standard Time", "(GMT-05:00) Eastern Time (US & Canada)");
        names.put("SA Pacific Standard Time", "(GMT-05:00) Bogota, Lima, Quito");
        names.put("US Eastern Standard Time", "(GMT-05:00) Indiana (East)");
        names.put("Venezuela Standard Time", "(GMT-04:30) Caracas");
        names.put("Military Time Zone Quebec", "(GMT-04:00) Military Time Zone Quebec");
        names.put("Atlantic Standard Time", "(GMT-04:00) Atlantic Time (Canada)");
        names.put("Central Brazilian Standard Time", "(GMT-04:00) Cuiaba");
        names.put("Pacific SA Standard Time", "(GMT-04:00) Santiago");
        names.put("Paraguay Standard Time", "(GMT-04:00) Asuncion");
        names.put("SA Western Standard Time", "(GMT-04:00) Georgetown, La Paz, Manaus, San Juan");
        names.put("Newfoundland Standard Time", "(GMT-03:30) Newfoundland");
        names.put("Military Time Zone Papa", "(GMT-03:00) Military Time Zone Papa");
        names.put("Argentina Standard Time", "(GMT-03:00) Buenos Aires");
        names.put("E. South America Standard Time", "(GMT-03:00) Brasilia");
        names.put("Greenland Standard Time", "(GMT-03:00) Greenland");
        names.put("Montevideo Standard Time", "(GMT-03:00) Montevideo");
        names.put("SA Eastern Standard Time", "(GMT-03:00) Cayenne, Fortaleza");
        names.put("Military Time Zone Oscar", "(GMT-02:00) Military Time Zone Oscar");
        names.put("Mid-Atlantic Standard Time", "(GMT-02:00) Mid-Atlantic");
        names.put("UTC-02", "(GMT-02:00) Coordinated Universal Time-02");
        names.put("Military Time Zone November", "(GMT-01:00) Military Time Zone November");
        names.put("Azores Standard Time", "(GMT-01:00) Azores");
        names.put("Cape Verde Standard Time", "(GMT-01:00) Cape Verde Is.");
        names.put("Military Time Zone Zulu", "(GMT+00:00) Military Time Zone Zulu");
        names.put("GMT Standard Time", "(GMT) Greenwich Mean Time : Dublin, Edinburgh, Lisbon, London");
        names.put("Greenwich Standard Time", "(GMT) Monrovia, Reykjavik");
        names.put("Morocco Standard Time", "(GMT) Casablanca");
        names.put("UTC", "(GMT) Coordinated Universal Time");
        names.put("Military Time Zone Alpha", "(GMT+01:00) Military Time Zone Alpha");
        names.put("Central Europe Standard Time", "(GMT+01:00) Belgrade, Bratislava, Budapest, Ljubljana, Prague");
        names.put("Central European Standard Time", "(GMT+01:00) Sarajevo, Skopje, Warsaw, Zagreb");
        names.put("Romance Standard Time", "(GMT+01:00) Brussels, Copenhagen, Madrid, Paris");
        names.put("W. Central Africa Standard Time", "(GMT+01:00) West Central Africa");
        names.put("W. Europe Standard Time", "(GMT+01:00) Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna");
        names.put("Military Time Zone Bravo", "(GMT+02:00) Military Time Zone Bravo");
        names.put("E. Europe Standard Time", "(GMT+02:00) Minsk");
        names.put("Egypt Standard Time", "(GMT+02:00) Cairo");
        names.put("FLE Standard Time", "(GMT+02:00) Helsinki, Kyiv, Riga, Sofia, Tallinn, Vilnius");
        names.put("GTB Standard Time", "(GMT+02:00) Athens, Bucharest, Istanbul");
        names.put("Israel Standard Time", "(GMT+02:00) Jerusalem");
        names.put("Jordan Standard Time", "(GMT+02:00) Amman");
        names.put("Middle East Standard Time", "(GMT+02:00) Beirut");
        names.put("Namibia Standard Time", "(GMT+02:00) Windhoek");
        names.put("South Africa Standard Time", "(GMT+02:00) Harare, Pretoria");
        names.put("Military Time Zone Charlie", "(GMT+03:00) Military Time Zone Charlie");
        names.put("Arab Standard Time", "(GMT+03:00) Kuwait, Riyadh");
        names.put("Arabic Standard Time", "(GMT+03:00) Baghdad");
        names.put("Kaliningrad Standard Time", "(GMT+03:00) Kaliningrad, Minsk");
        names.put("E. Africa Standard Time", "(GMT+03:00) Nairobi");
        names.put("Russian Standard Time", "(GMT+03:00) Moscow, St. Petersburg, Volgograd");
        names.put("Iran Standard Time", "(GMT+03:30) Tehran");
        names.put("Military Time Zone Delta", "(GMT+04:00) Military Time Zone Delta");
        names.put("Arabian Standard Time", "(GMT+04:00) Abu Dhabi, Muscat");
        names.put("Armenian Standard Time", "(GMT+04:00) Yerevan");
        names.put("Azerbaijan Standard Time", "(GMT+04:00) Baku");
        names.put("Caucasus Standard Time", "(GMT+04:00) Caucasus Standard Time");
        names.put("Georgian Standard Time", "(GMT+04:00) Tbilisi");
        names.put("Mauritius Standard Time", "(GMT+04:00) Port Louis");
        names.put("Afghanistan Standard Time", "(GMT+04:30) Kabul");
        names.put("Military Time Zone Echo", "(GMT+05:00) Military Time Zone Echo");
        names.put("Ekaterinburg Standard Time", "(GMT+05:00) Ekaterinburg");
        names.put("Pakistan Standard Time", "(GMT+05:00) Islamabad, Karachi");
        names.put("West Asia Standard Time", "(GMT+05:00) Tashkent");
        names.put("India Standard Time", "(GMT+05:30) Chennai, Kolkata, Mumbai, New Delhi");
        names.put("Sri Lanka Standard Time", "(GMT+05:30) Sri Jayawardenepura");
        names.put("Nepal Standard Time", "(GMT+05:45) Kathmandu");
        names.put("Military Time Zone Foxtrot", "(GMT+06:00) Military Time Zone Foxtrot");
        names.put("Bangladesh Standard Time", "(GMT+06:00) Dhaka");
        names.put("Central Asia Standard Time", "(GMT+06:00) Astana");
        names.put("N. Central Asia Standard Time", "(GMT+06:00) Novosibirsk");
        names.put("Myanmar Standard Time", "(GMT+06:30) Yangon (Rangoon)");
        names.put("Military Time Zone Golf", "(GMT+07:00) Military Time Zone Golf");
        names.put("North Asia Standard Time", "(GMT+07:00) Krasnoyarsk");
        names.put("SE Asia Standard Time", "(GMT+07:00) Bangkok, Hanoi, Jakarta");
        names.put("Military Time Zone Hotel", "(GMT+08:00) Military Time Zone Hotel");
        names.put("China Standard Time", "(GMT+08:00) Beijing, Chongqing, Hong Kong, Urumqi");
        names.put("North Asia East Standard Time", "(GMT+08:00) Irkutsk");
        names.put("Singapore Standard Time", "(GMT+08:00) Kuala Lumpur, Singapore");
        names.put("Taipei Standard Time", "(GMT+08:00) Taipei");
        names.put("Ulaanbaatar Standard Time", "(GMT+08:00) Ulaanbaatar");
        names.put("W. Australia Standard Time", "(GMT+08:00) Perth");
        names.put("Military Time Zone India", "(GMT+09:00) Military Time Zone India");
        names.put("Korea Standard Time", "(GMT+09:00) Seoul");
        names.put("Tokyo Standard Time", "(GMT+09:00) Osaka, Sapporo, Tokyo");
        names.put("Yakutsk Standard Time", "(GMT+09:00) Yakutsk");
        names.put("AUS Central Standard Time", "(GMT+09:30) Darwin");
        names.put("Cen. Australia Standard Time", "(GMT+09:30) Adelaide");
        names.put("Military Time Zone Kilo", "(GMT+10:00) Military Time Zone Kilo");
        names.put("AUS Eastern Standard Time", "(GMT+10:00) Canberra, Melbourne, Sydney");
        names.put("E. Australia Standard Time", "(GMT+10:00) Brisbane");
        names.put("Tasmania Standard Time", "(GMT+10:00) Hobart");
        names.put("Vladivostok Standard Time", "(GMT+10:00) Vladivostok");
        names.put("West Pacific Standard Time", "(GMT+10:00) Guam, Port Moresby");
        names.put("Military Time Zone Lima", "(GMT+11:00) Military Time Zone Lima");
        names.put("Central Pacific Standard Time", "(GMT+11:00) Magadan, Solomon Is., New Caledonia");
        names.put("Military Time Zone Mike", "(GMT+12:00) Military Time Zone Mike");
        names.put("Fiji Standard Time", "(GMT+12:00) Fiji");
        names.put("Kamchatka Standard Time", "(GMT+12:00) Petropavlovsk-Kamchatsky");
        names.put("New Zealand Standard Time", "(GMT+12:00) Auckland, Wellington");
        names.put("UTC+12", "(GMT+12:00) Coordinated Universal Time+12");
        names.put("Tonga Standard Time", "(GMT+13:00) Nuku'alofa");
        // Wrapped read-only so the shared table cannot change after initialization.
        displayNames = Collections.unmodifiableMap(names);

        // Row i holds the zone whose offset is i - 12 hours, which getMilitaryOffsetMillis and
        // getMilitaryZoneName both rely on. Yankee at row 0 is UTC-12, Zulu at row 12 is UTC, and
        // Mike at row 24 is UTC+12. The Etc/GMT ids follow the tz database's inverted sign, so
        // Etc/GMT+12 is twelve hours behind UTC.
        militaryZoneIds = new String[][]
        {
                {"Military Time Zone Yankee", "Etc/GMT+12"}, {"Military Time Zone X-ray", "Etc/GMT+11"},
                {"Military Time Zone Whiskey", "Etc/GMT+10"}, {"Military Time Zone Victor", "Etc/GMT+9"},
                {"Military Time Zone Uniform", "Etc/GMT+8"}, {"Military Time Zone Tango", "Etc/GMT+7"},
                {"Military Time Zone Sierra", "Etc/GMT+6"}, {"Military Time Zone Romeo", "Etc/GMT+5"},
                {"Military Time Zone Quebec", "Etc/GMT+4"}, {"Military Time Zone Papa", "Etc/GMT+3"},
                {"Military Time Zone Oscar", "Etc/GMT+2"}, {"Military Time Zone November", "Etc/GMT+1"},
                {"Military Time Zone Zulu", "Etc/GMT"}, {"Military Time Zone Alpha", "Etc/GMT-1"},
                {"Military Time Zone Bravo", "Etc/GMT-2"}, {"Military Time Zone Charlie", "Etc/GMT-3"},
                {"Military Time Zone Delta", "Etc/GMT-4"}, {"Military Time Zone Echo", "Etc/GMT-5"},
                {"Military Time Zone Foxtrot", "Etc/GMT-6"}, {"Military Time Zone Golf", "Etc/GMT-7"},
                {"Military Time Zone Hotel", "Etc/GMT-8"}, {"Military Time Zone India", "Etc/GMT-9"},
                {"Military Time Zone Kilo", "Etc/GMT-10"}, {"Military Time Zone Lima", "Etc/GMT-11"},
                {"Military Time Zone Mike", "Etc/GMT-12"}
        };
    }

    /**
     * Returns null when lookupJavaZoneId yields no id, which happens for a null name or for a
     * non-military name when the mapping asset could not be opened; otherwise returns the TimeZone
     * for the mapped id.
     */
    public static TimeZone resolveTimeZone(Context c, String opticalCaptureTimeZoneName)
    {
        String javaTimeZoneId = lookupJavaZoneId(c, opticalCaptureTimeZoneName);
        TimeZone result = null;
        if (javaTimeZoneId != null)
        {
            result = getTimeZoneById(javaTimeZoneId);
        }
        return result;
    }

    /**
     * TimeZone.getTimeZone does not reject an unknown id; it returns GMT, so the id-based helpers
     * below treat an unrecognised id as UTC.
     */
    public static TimeZone getTimeZoneById(String timeZoneId)
    {
        return TimeZone.getTimeZone(timeZoneId);
    }

    /**
     * This offset includes any daylight saving shift in effect at that instant, unlike
     * getRawOffset.
     */
    public static int getOffsetAt(String timeZoneId, long timeMillisUTC)
    {
        return TimeZone.getTimeZone(timeZoneId).getOffset(timeMillisUTC);
    }

    /**
     * Non-military names are resolved to a Java id and handed to getDstShiftBetween.
     */
    public static int getDstShift(Context c, String zoneName, long start, long end)
    {
        // Military zones have no daylight saving time.
        return isMilitaryZone(zoneName) ? 0 : getDstShiftBetween(lookupJavaZoneId(c, zoneName), start, end);
    }

    /**
     * Only the DST status at the two end points counts, so a DST period that starts and ends
     * between them gives 0. Example: with one hour of savings, a start inside DST and an end
     * outside it gives -(3600000 / 60 / 1000) = -60.
     */
    public static int getDstShiftBetween(String timeZoneId, long start, long end)
    {
        // The DST (daylight savings time) shift in minutes between the two times.
        int dst = 0;
        final TimeZone timeZone = getTimeZoneById(timeZoneId);

        // Zones that never observe DST skip both checks and return 0.
        if (timeZone.useDaylightTime())
        {
            final boolean tzStartDst = timeZone.inDaylightTime( new Date(start));
            final boolean tzEndDst = timeZone.inDaylightTime(    new Date(end));

            if (tzStartDst && tzEndDst || !tzStartDst && !tzEndDst)
            {
                // Both in DST or both outside of it. No shift.
            }
            else if (tzStartDst)
            {
                // Start is in DST, end isn't. Shift back by daylight savings period.
                dst = -(timeZone.getDSTSavings() / 60 / 1000);
            }
            else
            {
                // Start isn't in DST, end is. Shift forward by daylight savings period.
                dst = timeZone.getDSTSavings() / 60 / 1000;
            }
        }
        return dst;
    }

    /**
     * Formats only the date, as day, abbreviated month and, if showYear is set, the four-digit
     * year, in tz or in the default zone when tz is null. A single d in the pattern means days
     * below 10 are not zero-padded.
     */
    public static String formatShortDate(Context c, TimeZone tz, long timeMillisUTC, boolean showYear)
    {
        if (tz == null)
        {
            tz = TimeZone.getDefault();
        }
        String dateFormat = "d-MMM";
        if (showYear)
        {
            dateFormat+= "-yyyy";
        }

        java.text.DateFormat timeFormatter = android.text.format.DateFormat.getTimeFormat(c);
        // The pattern is fixed rather than taken from user settings, and this constructor uses the
        // default locale for the month abbreviation.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        timeFormatter.setTimeZone(tz);
        Date timeDate = new Date(timeMillisUTC);
        // Without this the formatter would use the default zone, which can move the date by a day
        // near midnight.
        formatter.setTimeZone(tz);
        String dateFormatted = formatter.format(timeDate);
        return dateFormatted;
    }

    public static String formatShortDateWithYear(Context c, TimeZone tz, long timeMillisUTC)
    {
        return formatShortDate(c, tz, timeMillisUTC, true);
    }

    /**
     * Builds only an offset label such as (UTC+05:30) from the zone's total offset at that
     * instant, DST included. Example: -12600000 ms gives signed hours -3, absolute minutes 210,
     * hours 3, and 210 - 3 * 60 = 30, so the result is (UTC-03:30).
     */
    public static String formatUtcOffset(Context c, TimeZone tz, long timeMillisUtc)
    {
        if (tz == null)
        {
            tz = TimeZone.getDefault();
        }

        String dateTimeFormatted = "";

        int tzOffsetMillis = tz.getOffset(timeMillisUtc);
        // Integer division truncates toward zero, so the sign and the minute remainder are worked
        // out separately below.
        int tzOffsetHoursSigned = tzOffsetMillis / 1000 / 60 / 60;
        int tzOffsetMinutes = Math.abs(tzOffsetMillis / 1000 / 60);
        String tzOffsetHoursWithTime = "";

        tzOffsetHoursWithTime += "(UTC";
        int tzOffsetHours = Math.abs(tzOffsetHoursSigned);
        // The sign comes from the millisecond value, not the hour count, so an offset of -30
        // minutes still gets a minus although its hour part is 0, giving (UTC-00:30).
        if (tzOffsetMillis >= 0)
        {
            tzOffsetHoursWithTime += "+";
        }
        else
        {
            tzOffsetHoursWithTime += "-";
        }
        tzOffsetHoursWithTime += String.format("%02d", tzOffsetHours);
        tzOffsetHoursWithTime += ":";
        // Subtracting the whole hours from the total minutes leaves the 0 to 59 minute part.
        tzOffsetHoursWithTime += String.format("%02d", tzOffsetMinutes - (tzOffsetHours * 60));
        tzOffsetHoursWithTime += ")";
        dateTimeFormatted += tzOffsetHoursWithTime;

        return dateTimeFormatted;
    }


    /**
     * Returns the date, two spaces, the time with seconds, then two more spaces followed by the
     * two that open the offset part, so four spaces separate the time from (UTC...). Both the date
     * and time patterns come from the device settings.
     */
    public static String getDateTimeLong(Context c,  TimeZone tz, long timeMillisUTC)
    {
        if (tz == null)
        {
            tz = TimeZone.getDefault();
        }
        // Date format is controlled by user preference.
        java.text.DateFormat os_date = DateFormat.getDateFormat(c);
        // The casts require Android to hand back SimpleDateFormat instances, or a
        // ClassCastException is thrown. The date uses the localized pattern and the time the plain
        // pattern.
        String date_format = ((SimpleDateFormat)os_date).toLocalizedPattern();
        // Time format is controlled by user preference.
        java.text.DateFormat os_time = DateFormat.getTimeFormat(c);
        String os_pattern = ((SimpleDateFormat)os_time).toPattern();

        // Add seconds after the minutes of the time pattern.
        int colonIndex = os_pattern.lastIndexOf(":");
        StringBuilder dfBuilder = new StringBuilder(os_pattern);
        // The insert point is the last colon plus 3, just after two minute letters. For h:mm a the
        // colon is at 1, so :ss goes in at 4 and gives h:mm:ss a; for HH:mm it lands at the end
        // and gives HH:mm:ss. This needs mm directly after the pattern's last colon.
        dfBuilder.insert(colonIndex + 3, ":ss");

        String date_time_format = date_format + "  " + dfBuilder.toString();

        SimpleDateFormat formatter_date_time = new SimpleDateFormat(date_time_format);
        os_time.setTimeZone(tz);
        Date timeDate = new Date(timeMillisUTC);
        formatter_date_time.setTimeZone(tz);
        String dateTimeFormatted = "" + formatter_date_time.format(timeDate);


        dateTimeFormatted += "  ";

        // The time zone info, just the UTC offset info.
        int tzOffsetMillis = tz.getOffset(timeMillisUTC);
        // Same arithmetic as formatUtcOffset, apart from the two leading spaces; a change to one
        // should be made in the other as well.
        int tzOffsetHoursSigned = tzOffsetMillis / 1000 / 60 / 60;
        int tzOffsetMinutes = Math.abs(tzOffsetMillis / 1000 / 60);
        String tzOffsetHoursWithTime = "";
        tzOffsetHoursWithTime += "  (UTC";
        int tzOffsetHours = Math.abs(tzOffsetHoursSigned);
        if (tzOffsetMillis >= 0)
        {
            tzOffsetHoursWithTime += "+";
        }
        else
        {
            tzOffsetHoursWithTime += "-";
        }
        tzOffsetHoursWithTime += String.format("%02d", tzOffsetHours);
        tzOffsetHoursWithTime += ":";
        tzOffsetHoursWithTime += String.format("%02d", tzOffsetMinutes - (tzOffsetHours * 60));
        tzOffsetHoursWithTime += ")";
        dateTimeFormatted += tzOffsetHoursWithTime;

        return dateTimeFormatted;

    }

     /**
      * Uses the application-wide Context from DbApplication and the device default zone
      * throughout, so callers pass no Context or zone.
      */
     public static String getZoneLabel(long timeMillisUTC)
    {
        // The time, followed by the date when it is not today.
        String prettyTimeFormat = formatTime(DbApplication.getAppContext(), TimeZone.getDefault(), timeMillisUTC);
        String prettyDateFormat = formatShortDate(DbApplication.getAppContext(),
                TimeZone.getDefault(), timeMillisUTC, false);

        String today = formatShortDate(DbApplication.getAppContext(),
                TimeZone.getDefault(), System.currentTimeMillis(), false);
        // Both dates are compared as d-MMM strings, so the date is appended after a space only
        // when the day and month differ from today's.
        if (!prettyDateFormat.equals(today))
        {
            prettyTimeFormat += " " + prettyDateFormat;
        }
        return prettyTimeFormat;
    }

    /**
     * For a military name the result is the word after the prefix, such as Zulu; for any other
     * name it is the short, DST-aware display name of the mapped Java zone at that instant.
     */
    public static String getZoneName(Context c, String timeZoneId, long timeMillisUTC)
    {
        String result;
        if (isMilitaryZone(timeZoneId))
        {
            result = getMilitaryZoneLetter(timeZoneId);
        }
        else
        {
            Date timeDate = new Date(timeMillisUTC);
            String javaTimezoneId = lookupJavaZoneId(c, timeZoneId);
            TimeZone tz = TimeZone.getTimeZone(javaTimezoneId);

            result = tz.getDisplayName(
                    tz.inDaylightTime(timeDate),
                    TimeZone.SHORT);
        }
        return result;
    }

    public static String getDefaultZoneId()
    {
        String defaultTimeZoneId = TimeZone.getDefault().getID();
        return defaultTimeZoneId;
    }

    /**
     * Opens the asset from the app's assets and parses it in Java's XML properties format.
     * zoneProperties is assigned before parsing, so a parse failure leaves it empty but non-null
     * and later lookups do not retry, while a failure to open leaves it null so the next lookup
     * tries again. Errors are printed, not thrown.
     */
    private static void loadZoneProperties(Context c)
    {
        try
        {
            InputStream inputStream = c.getAssets().open(TZ_MAP_FILE);
            zoneProperties = new Properties();
            zoneProperties.loadFromXML(inputStream);
            inputStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Picks the military zone closest to the default zone's standard offset, ignoring DST.
     */
    public static String getDefaultZoneName()
    {
        return getMilitaryZoneName(TimeZone.getDefault().getID());
    }

    /**
     * Keys are the Windows and military names only, so a Java id such as Europe/London returns
     * null.
     */
    public static String lookupDisplayName(String timeZoneId)
    {
        return displayNames.get(timeZoneId);
    }

    /**
     * Military names are matched against the table and never touch the asset. For other names a
     * null result means the name was null or the asset could not be opened; an unmapped name falls
     * through three special cases and then resolves to Etc/GMT.
     */
    public static String lookupJavaZoneId(Context c, String zoneName)
    {

        if (zoneName == null)
        {
            return null;
        }

        String javaZoneId = null;
        if (isMilitaryZone(zoneName))
        {
            // Column 1 of the matching row holds the Etc/GMT id.
            javaZoneId = militaryZoneIds[indexOfMilitaryZone(zoneName)][1];
        }
        else
        {
            // Windows name -> Java zone id mappings
            if (zoneProperties == null)
            {
                loadZoneProperties(c);
            }
            if (zoneProperties != null)
            {
                // The asset maps Java id to Windows name, so finding a Java id is a reverse
                // search: containsValue confirms a match exists, then the loop scans the entries
                // for it. If several Java ids share one Windows name, whichever comes first in the
                // Properties iteration is returned, and that order is not defined.
                if (zoneProperties.containsValue(zoneName))
                {
                    Set<Map.Entry<Object, Object>> mappings = zoneProperties.entrySet();
                    for (Map.Entry<Object, Object> mapping : mappings)
                    {
                        // The cast holds because loadFromXML stores keys and values as Strings.
                        if (((String) mapping.getValue()).equals(zoneName))
                        {
                            javaZoneId = (String) mapping.getKey();
                            break;
                        }
                    }
                }
                else
                {
                    // Names missing from the asset get fixed ids here; all three also appear in
                    // displayNames.
                    Log.w("TimezoneMapper", "Failed to find timezone in map, checking special cases...");

                    // Special cases:
                    if (zoneName.equals("Mexico Standard Time 2"))
                    {
                        javaZoneId = "America/Chihuahua";
                    }
                    else if (zoneName.equals("Mexico Standard Time"))
                    {
                        javaZoneId = "America/Mexico_City";
                    }
                    else if (zoneName.equals("Caucasus Standard Time"))
                    {
                        javaZoneId = "Asia/Yerevan";
                    }
                    else
                    {
                        Log.w("TimezoneMapper", "Failed to map timezone!");
                        // Any other unmapped name resolves to UTC rather than null, so callers
                        // still get a usable zone.
                        javaZoneId = "Etc/GMT";
                    }
                }
            }
        }
        return javaZoneId; // may be null at this point
    }


    /**
     * Turns a timestamp into wall-clock millis for the named zone: toUtcTime removes the default
     * zone's offset, then applyZoneOffset adds the named zone's. Example: with the default zone at
     * UTC+1 and Military Time Zone Echo (+5 h), t becomes t - 3600000 + 18000000 = t + 14400000.
     */
    public static long toZoneTime(Context c, String zone, long timeMillisUTC)
    {
        // Date is UTC, we want time as seen at given time zone.
        long threadTimeMillisUTC = timeMillisUTC;
        threadTimeMillisUTC = toUtcTime(threadTimeMillisUTC);
        // The named zone's offset is looked up at the already shifted value, not at the original
        // instant.
        threadTimeMillisUTC = applyZoneOffset(c, zone, threadTimeMillisUTC);
        return threadTimeMillisUTC;
    }

    /**
     * The default zone's total offset, DST included, is measured at the input value, so the result
     * depends on the device's zone setting.
     */
    public static long toUtcTime(long timeMillisUTC)
    {
        // Removes the offset of the default time zone.
        long threadTimeMillisUTC = timeMillisUTC;
        threadTimeMillisUTC -= TimeZone.getDefault().getOffset(threadTimeMillisUTC);
        return threadTimeMillisUTC;
    }

    public static long applyZoneOffset(Context c, String zone, long timeMillisUTC)
    {
        // Adds the offset from getUtcOffset; the += only changes the local parameter, whose new
        // value is returned.
        return timeMillisUTC += +getUtcOffset(c, zone, timeMillisUTC);
    }

    public static long removeZoneOffset(Context c, String zone, long timeMillisUTC)
    {
        // Reverses applyZoneOffset for fixed-offset zones; for DST zones each offset is looked up
        // at the value passed in, so applying and then removing need not cancel exactly.
        return timeMillisUTC -= +getUtcOffset(c, zone, timeMillisUTC);
    }

    public static long applyDefaultOffset(long timeMillisUTC)
    {
        // Adds the default zone's offset at that instant, the opposite direction of toUtcTime.
        return timeMillisUTC += +TimeZone.getDefault().getOffset(timeMillisUTC);
    }

    /**
     * Military names use their fixed whole-hour offset whatever the instant; other names use the
     * mapped Java zone's offset at timeMillisUTC, DST included.
     */
    public static int getUtcOffset(Context c, String zoneName, long timeMillisUTC)
    {
        int offset = 0;

        if (isMilitaryZone(zoneName))
        {
            offset = getMilitaryOffsetMillis(zoneName);
        }
        else
        {
            offset = getOffsetAt(lookupJavaZoneId(c, zoneName), timeMillisUTC);
        }
        return offset;
    }

    /**
     * Formats only the date with the device's date pattern, in tz or in the default zone when tz
     * is null.
     */
    public static String formatLocalDate(Context c, TimeZone tz, long timeMillisUTC)
    {
        if (tz == null)
        {
            tz = TimeZone.getDefault();
        }

        SimpleDateFormat formatter_date_time;
        String dateTimeFormatted = "";

        // Date format is controlled by user preference.
        java.text.DateFormat os_date = DateFormat.getDateFormat(c);
        String date_format = ((SimpleDateFormat)os_date).toLocalizedPattern();
        // Time format is controlled by user preference.
        java.text.DateFormat os_time = DateFormat.getTimeFormat(c);
        formatter_date_time = new SimpleDateFormat(date_format);
        os_time.setTimeZone(tz);
        Date timeDate1 = new Date(timeMillisUTC);
        formatter_date_time.setTimeZone(tz);
        dateTimeFormatted = "" + formatter_date_time.format(timeDate1);

        return dateTimeFormatted;

    }


    /**
     * Takes a Java id directly, not a Windows name; an unknown id gives the GMT zone's short name,
     * as TimeZone.getTimeZone falls back to GMT.
     */
    public static String getDisplayName(String timeZoneId, long timeMillisUTC)
    {
        Date date = new Date(timeMillisUTC);

        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        String timeZoneName = timeZone.getDisplayName(
                timeZone.inDaylightTime(date),
                TimeZone.SHORT);
        return timeZoneName;

    }

    /**
     * Maps a Java zone to the military zone nearest its standard offset, rounding a partial hour
     * away from zero.
     */
    public static String getMilitaryZoneName(String timeZoneId)
    {
        TimeZone tz;

        tz = TimeZone.getTimeZone(timeZoneId);
        if (tz == null)
        {
            tz = TimeZone.getDefault();
        }

        // The raw offset leaves DST out, so a zone keeps the same military name all year.
        int timeZoneCaptureOffsetMillis = tz.getRawOffset();
        int timeZoneCaptureOffsetMinutes = timeZoneCaptureOffsetMillis / 60 / 1000;
        int timeZoneCaptureOffsetHours = timeZoneCaptureOffsetMinutes / 60;
        // Example: +5:30 is 330 minutes. That truncates to 5 hours with a remainder of 30, so the
        // hour becomes 6. Integer division truncates toward zero, so -3:30 gives -3, which then
        // becomes -4.
        if (timeZoneCaptureOffsetMinutes % 60 > 0)
        {
            // It's a :30 or :45 zone,
            timeZoneCaptureOffsetHours++;
        }
        else if (timeZoneCaptureOffsetMinutes % 60 < 0)
        {
            timeZoneCaptureOffsetHours--;
        }


        String militaryZoneName = "";

        // The row index is the whole-hour offset plus 12, so UTC+6 gives row 18, Foxtrot. Raw
        // offsets above +12 hours map to the last row, Mike.
        militaryZoneName = militaryZoneIds[Math.min(timeZoneCaptureOffsetHours, 12) + 12][0];
        return militaryZoneName;
    }



    /**
     * The date with year, the time with seconds and the offset from the default zone, each
     * separated by a space; the offset part is empty when it matches the default zone.
     * originalTimestampUTC is only compared with timeMillisUTC, and when they differ the localized
     * archive string is appended after a space.
     */
    public static String getFullDescription(Context c, long originalTimestampUTC, long timeMillisUTC, java.util.TimeZone tz)
    {
        // Date, time, offset from the default zone and the archive flag.
        String dateTimeFormatted = "";

        // Date
        dateTimeFormatted = formatShortDateWithYear(c, tz, timeMillisUTC);
        dateTimeFormatted += " ";

        // Time
        dateTimeFormatted += formatTime(c, tz, timeMillisUTC);
        dateTimeFormatted += " ";

        // Timezone offset
        dateTimeFormatted += formatGmtOffset(tz, timeMillisUTC, true);

        // Archive flag.
        if (timeMillisUTC != originalTimestampUTC)
        {
            // The value is passed to Context.getString, so it must be a string resource id.
            dateTimeFormatted += " " + c.getString(AppResources.StringResources.archive);
        }
        return dateTimeFormatted;
    }

    /**
     * Uses contains rather than startsWith, so the prefix may appear anywhere in the name; null is
     * never military.
     */
    private static boolean isMilitaryZone(String timeZoneId)
    {
        boolean isMilitaryTimeZone;

        if (timeZoneId != null)
        {
            isMilitaryTimeZone = timeZoneId.contains(MILITARY_PREFIX);
        }
        else
        {
            isMilitaryTimeZone = false;
        }
        return isMilitaryTimeZone;
    }

    /**
     * Example: Military Time Zone Zulu gives Zulu. The name must start with the prefix for the
     * remainder to be the zone word.
     */
    private static String getMilitaryZoneLetter(String timeZoneId)
    {
        return timeZoneId.substring(MILITARY_PREFIX.length());
    }

    /**
     * The offset is (row - 12) hours: Foxtrot at row 18 gives 6 * 3600000 = 21600000 ms. A name
     * not in the table gives 0, the same as Zulu.
     */
    public static int getMilitaryOffsetMillis(String timeZoneId)
    {
        int offset = 0;

        int index = indexOfMilitaryZone(timeZoneId);
        if (index >= 0)
        {
            // Index 12 is the zero offset zone.
            offset = (index - 12) * 60 * 60 * 1000;
        }
        return offset;
    }

    /**
     * Linear scan of the 25 rows by exact, case-sensitive name; returns -1 when absent.
     */
    private static int indexOfMilitaryZone(String timeZoneId)
    {
        int index = -1;
        for (int i = 0; i < militaryZoneIds.length; i++)
        {
            if (militaryZoneIds[i][0].equals(timeZoneId))
            {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Time of day with seconds, built from the device's 12/24-hour pattern with :ss inserted after
     * the minutes, as in getDateTimeLong.
     */
    public static String formatTime(Context c, TimeZone tz, long timeMillisUTC)
    {
        if (tz == null)
        {
            tz = TimeZone.getDefault();
        }
        String dateTimeFormatted = "";

        // Time format is controlled by user preference.
        java.text.DateFormat os_time = DateFormat.getTimeFormat(c);
        String os_pattern = ((SimpleDateFormat)os_time).toPattern();
        String time_format = os_pattern;

        // Add seconds after the minutes of the time pattern.
        int colonIndex = time_format.lastIndexOf(":");
        StringBuilder dfBuilder = new StringBuilder(os_pattern);
        dfBuilder.insert(colonIndex + 3, ":ss");
        time_format = dfBuilder.toString();

        os_time.setTimeZone(tz);
        SimpleDateFormat mDateFormat = new SimpleDateFormat(time_format);
        mDateFormat.setTimeZone(tz);
        Date timeDate2 = new Date(timeMillisUTC);
        dateTimeFormatted += mDateFormat.format(timeDate2);


        return dateTimeFormatted;
    }

    /**
     * Windows name for the device's default zone, or GMT when the asset has no entry for it or
     * could not be loaded.
     */
    public static String getWindowsZoneName(Context c)
    {
        String zoneName = lookupZoneProperty(c, getDefaultZoneId());
        if (zoneName == null)
        {
            zoneName = "GMT";
        }
        return zoneName;
    }

    // Quick simple lookup.
    public static String lookupZoneProperty(Context c, String javaZoneId)
    {
        // Direct key lookup, Java id in and Windows name out, the reverse of lookupJavaZoneId's
        // value scan; it shares the lazily loaded zoneProperties with that method.
        String propertyValue = null;
        if (zoneProperties == null)
        {
            loadZoneProperties(c);
        }
        if (zoneProperties != null)
        {
            propertyValue = zoneProperties.getProperty(javaZoneId);
        }
        return propertyValue;
    }

    /**
     * Measures how far the zone's offset is from the default zone's at that instant, not from UTC.
     * Example: a default zone of +1:00 and a zone of +5:30 differ by 16200000 ms, which is 270
     * minutes or 4 hours, so the %2d format yields (+ 4:30) with a space-padded hour. A zero
     * difference gives an empty string when hideIfZero is true.
     */
    public static String formatGmtOffset(TimeZone timeZome, long timeMillisUTC, boolean hideIfZero)
    {
        String stringToReturn = "";
        int offset = timeZome.getOffset(timeMillisUTC);
        int jvmOffset = TimeZone.getDefault().getOffset(timeMillisUTC);
        // Distance between this zone's offset and the default zone's offset.
        int usersPreferredUtcOffset =
                (jvmOffset > offset)
                        ? (jvmOffset - offset)
                        : ((jvmOffset < offset) ? (offset - jvmOffset) : 0);

        int offsetMinutes = Math.abs(usersPreferredUtcOffset / 60 / 1000);
        int offsetHours = offsetMinutes / 60;

        if (usersPreferredUtcOffset != 0 || !hideIfZero)
        {
            // Both formats give two characters for hours 0 to 99, but only %2d pads with a space,
            // so hours below 10 get a leading space rather than a zero.
            String fmt = (offsetHours > 10) ? "%02d" : "%2d";
            stringToReturn += "(";
            stringToReturn += ((offset >= jvmOffset) ? "+" : "-");
            stringToReturn += String.format(fmt, offsetHours);
            stringToReturn += ":";
            stringToReturn += String.format("%02d", offsetMinutes - (offsetHours * 60));
            stringToReturn += ")";
        }
        return stringToReturn;
    }

    /**
     * False for zones that never use DST; otherwise whether the instant falls inside DST.
     */
    public static boolean isInDaylightTime(String timeZoneId, long timeMillisUTC)
    {
        TimeZone timeZone = getTimeZoneById(timeZoneId);
        return !timeZone.useDaylightTime() ? false : timeZone.inDaylightTime(new Date(timeMillisUTC));
    }

    /**
     * Military zones never report DST; other names go through lookupJavaZoneId.
     */
    public static boolean isInDaylightTime(Context c, String zoneName, long timeMillisUTC)
    {
        return isMilitaryZone(zoneName) ? false : isInDaylightTime(lookupJavaZoneId(c, zoneName), timeMillisUTC);
    }

    /**
     * Calendar year at that instant as seen in the zone, so near midnight at the turn of a year it
     * can differ from the UTC year.
     */
    public static String getYear(String timeZoneId, long timeMillisUTC)
    {
        TimeZone timeZone = getTimeZoneById(timeZoneId);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);
        calendar.setTimeInMillis(timeMillisUTC);

        return Integer.toString(calendar.get(Calendar.YEAR));
    }

    public static String getYear(Context c, String zoneName, long timeMillisUTC)
    {
        return getYear(lookupJavaZoneId(c, zoneName), timeMillisUTC);
    }

    /**
     * Day of month without padding, a space, then the short month name in the default locale.
     */
    public static String getDayAndMonth(String timeZoneId, long timeMillisUTC)
    {
        TimeZone timeZone = getTimeZoneById(timeZoneId);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);
        calendar.setTimeInMillis(timeMillisUTC);

        return Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)) + " " +
                calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
    }

    public static String getDayAndMonth(Context c, String zoneName, long timeMillisUTC)
    {
        return getDayAndMonth(lookupJavaZoneId(c, zoneName), timeMillisUTC);
    }

    /**
     * Short weekday name in the default locale, as seen in that zone.
     */
    public static String getDayOfWeekName(String timeZoneId, long timeMillisUTC)
    {
        TimeZone timeZone = getTimeZoneById(timeZoneId);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);
        calendar.setTimeInMillis(timeMillisUTC);

        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    }

    public static String getDayOfWeekName(Context c, String zoneName, long timeMillisUTC)
    {
        return getDayOfWeekName(lookupJavaZoneId(c, zoneName), timeMillisUTC);
    }

    /**
     * Minute field as an unpadded decimal string, so minute 5 gives 5 rather than 05.
     */
    public static String getMinuteOfHour(String timeZoneId, long timeMillisUTC)
    {
        TimeZone timeZone = getTimeZoneById(timeZoneId);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);
        calendar.setTimeInMillis(timeMillisUTC);

        return Integer.toString(calendar.get(Calendar.MINUTE));
    }

    /**
     * Hour on the 24-hour clock, 0 to 23, unpadded.
     */
    public static String getHourOfDay(String timeZoneId, long timeMillisUTC)
    {
        TimeZone timeZone = getTimeZoneById(timeZoneId);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);
        calendar.setTimeInMillis(timeMillisUTC);

        return Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
    }

    public static String getHourOfDay(Context c, String zoneName, long timeMillisUTC)
    {
        return getHourOfDay(lookupJavaZoneId(c, zoneName), timeMillisUTC);
    }

    /**
     * Returns the UTC millis of local midnight, in that zone, of the day containing timeMillisUTC.
     * Example: in Etc/GMT-2, which is UTC+2, an instant at 01:00 UTC is 03:00 local, so the result
     * is 22:00 UTC on the previous day.
     */
    public static long getStartOfDay(String timeZoneId, long timeMillisUTC)
    {
        TimeZone timeZone = getTimeZoneById(timeZoneId);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);
        calendar.setTimeInMillis(timeMillisUTC);

        // Clearing these four fields keeps the date and zone; HOUR_OF_DAY is used instead of HOUR
        // so the AM/PM field plays no part.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    public static long getStartOfDay(Context c, String zoneName, long timeMillisUTC)
    {
        return getStartOfDay(lookupJavaZoneId(c, zoneName), timeMillisUTC);
    }
}
