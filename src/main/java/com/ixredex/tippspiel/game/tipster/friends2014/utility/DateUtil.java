/*
 * Parses, compares and reformats game and metadata date strings with Joda-Time. Inputs in the form
 * yyyy-MM-dd HH:mm:ss may use a space or a "T" between date and time, because every parser
 * replaces "T" with a space first. parseUtc reads a string as UTC, while parse reads it in the
 * device's default zone, and comparisons against now use the UTC clock. Strings built to be parsed
 * again (getEarlierDate, getLaterDate, getNowStringInUTC) put the "T" back.
 */
package com.ixredex.tippspiel.game.tipster.friends2014.utility;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.Minutes;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;

public class DateUtil {

    private DateUtil() {}

    public static int getTimeDistMinutes(final String metaDate, final String gameDate){
        DateTime minDate = parseUtc(metaDate);
        DateTime maxDate = parseUtc(gameDate);
        // Negative when gameDate lies before metaDate, and partial minutes are dropped.
        return Minutes.minutesBetween(minDate, maxDate).getMinutes();
    }

    public static int getDays(final String metaDate, final String gameDate){
        DateTime minDate = parseUtc(metaDate);
        DateTime maxDate = parseUtc(gameDate);
        // Counts whole 24-hour spans and adds one, so both ends are included: 23 hours apart gives
        // 0 + 1 = 1, and 36 hours apart gives 1 + 1 = 2.
        return Days.daysBetween(minDate, maxDate).getDays() + 1;
    }

    public static boolean isBefore(String metaDate, String gameDate){
        DateTime minDate = parseUtc(metaDate);
        DateTime maxDate = parseUtc(gameDate);
        return minDate.isBefore(maxDate);
    }

    public static boolean isPast(String date){
        // A null date counts as not past; otherwise the string is read as UTC and compared with
        // the current UTC instant.
        return date != null && parseUtc(date).isBefore(DateTime.now(DateTimeZone.UTC));
    }

    public static boolean isPast(String date, String format){
        // Unlike the one-argument form, the string is read in the device's default zone; withZone
        // only relabels the same instant, so it does not change the comparison.
        return date != null && parse(format, date).withZone(DateTimeZone.UTC).isBefore(DateTime.now(DateTimeZone.UTC));
    }

    public static boolean isToday(String date) {
        LocalDate currentDate = DateTime.now().toLocalDate();
        LocalDate tomorrow = currentDate.plusDays(1);
        DateTime dstart = currentDate.toDateTimeAtStartOfDay();
        DateTime tstart = tomorrow.toDateTimeAtStartOfDay();
        // Parsed at the start of that day in the default zone, the same zone dstart uses, so
        // today's date matches dstart exactly.
        DateTime receivedTime = parse("yyyy-MM-dd", date);
        return dstart.isEqual(receivedTime) || (dstart.isBefore(receivedTime) && receivedTime.isBefore(tstart));
    }

    private static DateTime parseUtc(String date) {
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC().parseDateTime(date.replace("T", " "));
    }

    private static DateTime parseUtc(String format, String date) {
        return DateTimeFormat.forPattern(format).withZoneUTC().parseDateTime(date.replace("T", " "));
    }

    public static String getEarlierDate(String metaDate, int maxLastGameDaysAgo) {
        // Both parsing and formatting use the default zone, so the clock time is kept and only the
        // day moves, e.g. a value at 20:00 shifted by 3 gives the same 20:00 three days earlier.
        return parse(metaDate).minusDays(maxLastGameDaysAgo).toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")).replace(" ","T");
    }
    public static String getLaterDate(String metaDate, int maxNextGameDaysLater) {
        return parse(metaDate).plusDays(maxNextGameDaysLater).toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")).replace(" ","T");
    }

    private static DateTime parse(String date) {
        return parse("yyyy-MM-dd HH:mm:ss", date);
    }

    private static DateTime parse(String format, String date) {
        return DateTimeFormat.forPattern(format).parseDateTime(date.replace("T", " "));
    }

    public static String getShortDateString(String utcDate){
        return parse(utcDate).toString(DateTimeFormat.forPattern("dd.MM."));
    }

    public static String getDateString(String utcDate, String format){
        return parse(utcDate).toString(DateTimeFormat.forPattern(format));
    }

    public static String getDateString(String utcDate, String sourceFormat, String format){
        return parse(sourceFormat, utcDate).toString(DateTimeFormat.forPattern(format));
    }

    public static boolean gameHasStarted(String invalidBeforeDate) {
        // A null date is treated as started.
        return invalidBeforeDate == null || isPast(invalidBeforeDate);
    }

    /**
     * get interval between now and utc date
     * @param date utc date
     * @return period
     */
    public static Period getPeriod(String date) {
        DateTime now = DateTime.now(DateTimeZone.UTC);
        DateTime then = parseUtc(date);
        // The day-time period type holds only days, hours, minutes, seconds and milliseconds, so
        // long spans still show as days; fields turn negative once the date is past.
        return new Period(now, then, PeriodType.dayTime());
    }


    /**
     * Parses "yyyy-MM-dd HH:mm:ss" to utc date,
     * then applies local time zone, and output format handed in parameter
     * @param utcDate date in form "yyyy-MM-dd HH:mm:ss"
     * @param  outputPattern formatting string
     * @return date in given local format
     */
    public static String getDateStringInLocalTime(String utcDate, String outputPattern){
        try {
            // Any failure, such as a null or malformed input or a bad pattern, yields an empty
            // string instead of an exception.
            return parseUtc(utcDate).withZone(DateTimeZone.getDefault()).toString(DateTimeFormat.forPattern(outputPattern));
        } catch (Exception e){
            return "";
        }
    }


    /**
     * Parses a date with the given pattern as utc date,
     * then formats it (still in utc) with the output pattern
     * @param unknownUtcDate utc date string
     * @param patternOfUtcDate pattern of the utc date string
     * @param  outputPattern formatting string
     * @return date in given format
     */
    public static String getDateStringInLocalTime(String unknownUtcDate,  String patternOfUtcDate, String outputPattern){
        DateTime regionalized = parseUtc(patternOfUtcDate, unknownUtcDate);
        return regionalized.toString(DateTimeFormat.forPattern(outputPattern));
    }

    public static String getNowStringInUTC(){
        // Uses the "T" separator so the result can be passed back to the parsers here.
        return DateTime.now(DateTimeZone.UTC).toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")).replace(" ","T");
    }

    public static String getNowStringInLocal(){
        // Only the date part, in the device's local zone.
        return LocalDateTime.now().toString(DateTimeFormat.forPattern("yyyy-MM-dd"));
    }
}
