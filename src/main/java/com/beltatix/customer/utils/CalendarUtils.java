/*
 * Static helpers that build, convert and compare calendar dates as strings, numbers and
 * java.util.Date values. Most methods take the current moment from new Date() or
 * Calendar.getInstance(), shift it with Calendar.add, and render it through a fresh
 * SimpleDateFormat built from one of the pattern constants, usually with Locale.ENGLISH. The
 * parsing methods catch failures, print the stack trace and fall back to 0, false, null or the
 * input string, so text that does not match the pattern raises no exception to the caller. Month
 * indexes differ between methods: some take Calendar's 0-based constants, others 1-based numbers.
 * No state is shared between calls.
 */
package com.beltatix.customer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarUtils {

    /**
     * Default day-first pattern used by most of the formatting and parsing methods below, e.g. 5
     * March 2021 renders as 05-03-2021.
     */
    public static final String DATE_STD_PATTERN = "dd-MM-yyyy";

    public static final String DATE_STD_PATTERN_NEW = "MM-dd-yyyy";

    public static final String DATE_TIME_STD_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_TIME_STD_PATTERN1 = "dd-MM-yyyy HH:mm:ss";

    public static final String DATE_PATTERN = "dd";

    /**
     * Compact pattern with no separators and with milliseconds, e.g. 05032021143000123 for
     * 14:30:00.123 on 5 March 2021.
     */
    public static final String DATE_TIME_STAMP = "ddMMyyyyHHmmssSSS";

    public static final String DATE_Y_M_D_PATTERN = "yyyy-MM-dd";

    /**
     * Month is Calendar's 0-based constant (0 = January), e.g. (2, 2021) gives March 2021; a value
     * outside 0–11 matches no case and yields an empty string.
     */
    public static String getMonthAndYearString(int month, int year) {

        String date = "";
        switch (month) {
            case Calendar.JANUARY:
                date = "January " + year;
                break;
            case Calendar.FEBRUARY:
                date = "February " + year;
                break;
            case Calendar.MARCH:
                date = "March " + year;
                break;
            case Calendar.APRIL:
                date = "April " + year;
                break;
            case Calendar.MAY:
                date = "May " + year;
                break;
            case Calendar.JUNE:
                date = "June " + year;
                break;
            case Calendar.JULY:
                date = "July " + year;
                break;
            case Calendar.AUGUST:
                date = "August " + year;
                break;
            case Calendar.SEPTEMBER:
                date = "September " + year;
                break;
            case Calendar.OCTOBER:
                date = "October " + year;
                break;
            case Calendar.NOVEMBER:
                date = "November " + year;
                break;
            case Calendar.DECEMBER:
                date = "December " + year;
                break;
        }
        return date;
    }


    /**
     * Matches three-letter abbreviations case-insensitively and returns Calendar's 0-based index,
     * e.g. sep gives 8; an unmatched string also yields 0, the same as Jan.
     */
    public static int getnumberFromMonth(String monthstring) {

        int number = 0;
        if (monthstring.equalsIgnoreCase("Jan")) {
            number = 0;
        } else if (monthstring.equalsIgnoreCase("Feb")) {
            number = 1;
        } else if (monthstring.equalsIgnoreCase("Mar")) {
            number = 2;
        } else if (monthstring.equalsIgnoreCase("Apr")) {
            number = 3;
        } else if (monthstring.equalsIgnoreCase("May")) {
            number = 4;
        } else if (monthstring.equalsIgnoreCase("Jun")) {
            number = 5;
        } else if (monthstring.equalsIgnoreCase("Jul")) {
            number = 6;
        } else if (monthstring.equalsIgnoreCase("Aug")) {
            number = 7;
        } else if (monthstring.equalsIgnoreCase("Sep")) {
            number = 8;
        } else if (monthstring.equalsIgnoreCase("Oct")) {
            number = 9;
        } else if (monthstring.equalsIgnoreCase("Nov")) {
            number = 10;
        } else if (monthstring.equalsIgnoreCase("Dec")) {
            number = 11;
        }


        return number;
    }


    public static String getCurrentDateAsString() {

        SimpleDateFormat df = new SimpleDateFormat(DATE_TIME_STD_PATTERN, Locale.ENGLISH);

        return df.format(new Date());

    }


    public static String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);

        return df.format(new Date());
    }


    /**
     * Uses the caller's pattern with the default locale, so month or day names follow the device
     * language, unlike the Locale.ENGLISH methods.
     */
    public static String getCurrentDate(String s) {
        SimpleDateFormat df = new SimpleDateFormat(s);

        return df.format(new Date());
    }

    public static String getBeforeOneMonthsDate() {
        Calendar c = Calendar.getInstance();
        // Calendar.add keeps the day where it can and clamps it otherwise, e.g. 31 March minus one
        // month gives the last day of February.
        c.add(Calendar.MONTH, -1);

        //formated from date
        SimpleDateFormat outputFormat = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);

        return outputFormat.format(c.getTime());
    }

    public static String getBeforeThreeMonthsDate() {

        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -3);
        //formated from date
        SimpleDateFormat outputFormat = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);

        return outputFormat.format(c.getTime());
    }

    /**
     * Formats the epoch-millisecond time in the default time zone and locale with the caller's
     * pattern.
     */
    public static String getDateFromMilliSeconds(long time, String dateFormat) {
        SimpleDateFormat dateFormate = new SimpleDateFormat(dateFormat);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return dateFormate.format(cal.getTime());
    }

    public static String getBeforeThrityDates() {
        Calendar c = Calendar.getInstance();
        // Steps back 30 calendar days rather than one month, rolling month and year as needed.
        c.add(Calendar.DATE, -30);
        SimpleDateFormat outputFormat = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);

        return outputFormat.format(c.getTime());
    }

    public static String getBeforeThirtyDates(String s) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -30);
        SimpleDateFormat outputFormat = new SimpleDateFormat(s, Locale.ENGLISH);

        return outputFormat.format(c.getTime());
    }

    public static String getFirstDayofMonth() {
        Calendar calendar = Calendar.getInstance();
        // Only the day field changes, so the result is the first of the current month in the
        // current year.
        calendar.set(Calendar.DATE, 1);

        SimpleDateFormat df = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);
        return df.format(calendar.getTime());
    }

    public static String getAfterThrityDates() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, +30);
        SimpleDateFormat outputFormat = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);

        return outputFormat.format(c.getTime());
    }

    /**
     * Negative values move backwards, e.g. -7 gives the date a week ago, formatted day-first.
     */
    public static String addDays(int days) {
        Calendar c = Calendar.getInstance();

        c.add(Calendar.DATE, days);
        SimpleDateFormat outputFormat = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);

        return outputFormat.format(c.getTime());
    }


    /**
     * Returns only the two-digit day of the month, e.g. 07.
     */
    public static String getCurrentOnlyDate() {
        SimpleDateFormat df = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH);

        return df.format(new Date());
    }

    public static Date getDateAsDate() {

        return new Date();
    }

    /**
     * Calendar.MONTH is 0-based, so one is added before padding: March becomes 3 and is returned
     * as 03, December as 12.
     */
    public static String getCurrentMonString() {
        Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        if (month > 9) {
            return month + "";
        } else {
            return "0" + month;
        }
    }

    /**
     * Saturday and Sunday map to WeekEnd and the other five days to WeekDay; the empty return is
     * reached only if DAY_OF_WEEK holds none of the seven constants.
     */
    public static String getDayOfWeek(Calendar calendar) {
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return "WeekEnd";
            case Calendar.MONDAY:
                return "WeekDay";
            case Calendar.TUESDAY:
                return "WeekDay";
            case Calendar.WEDNESDAY:
                return "WeekDay";
            case Calendar.THURSDAY:
                return "WeekDay";
            case Calendar.FRIDAY:
                return "WeekDay";
            case Calendar.SATURDAY:
                return "WeekEnd";
        }
        return "";
    }

    /**
     * Pads each part to two digits when it is below 10, e.g. (9, 5) gives 09:05 and (14, 30) gives
     * 14:30.
     */
    public static String getTimeAsString(int hours, int mins) {
        String time = "";
        if (hours < 10) {
            time = "0" + hours;
        } else {
            time = hours + "";
        }
        if (mins < 10) {
            time += ":" + "0" + mins;
        } else {
            time += ":" + mins + "";
        }
        return time;
    }


    /**
     * Copies the characters at indexes 2 and 3, e.g. 2021 gives 21; a string shorter than four
     * characters makes getChars throw.
     */
    public static String getyear(String year) {
        char[] dst = new char[2];
        year.getChars(2, 4, dst, 0);
        String finaldate = "";
        for (int i = 0; i < 2; i++) {
            finaldate = finaldate + dst[i];
        }
        return finaldate;
    }

    public static String getCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();

        return dateFormat.format(cal.getTime());
    }

    /**
     * hh gives a 1–12 hour followed by the English AM/PM marker, e.g. 02:30 PM.
     */
    public static String getCurrentTime12hrsformat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();

        return dateFormat.format(cal.getTime());
    }

    public static String getCurrentDateTime() {
        Date date = new Date();
        SimpleDateFormat outputFormat = new SimpleDateFormat(DATE_TIME_STD_PATTERN1, Locale.ENGLISH);
        return outputFormat.format(date);

    }

    /**
     * Minutes are the whole elapsed minutes and seconds only the remainder, without zero padding:
     * a gap of 125000 ms gives 2:5. If d2 is before d1 both parts come out negative, e.g. -2:-5.
     */
    public static String diffOfTwoTime(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();

        long diffSeconds = diff / 1000;
        long diffMinutes = diff / (60 * 1000);

        return diffMinutes + ":" + diffSeconds % 60;

    }

    public static int diffOfTwoDate(String current_date,String csv_date) {

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);
        // Parsing in UTC keeps every day exactly 24 hours long, so the division below gives whole
        // days without daylight-saving drift.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date currentDate = null,csvDate = null;
        try {
            currentDate = sdf.parse(current_date);
            csvDate = sdf.parse(csv_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Truncates toward zero: 10-03-2021 minus 01-03-2021 gives 9, and a later csv_date gives a
        // negative count; if either string fails to parse the result is 0.
        return currentDate != null&& csvDate!= null ? (int) ((currentDate.getTime() - csvDate.getTime()) / (1000 * 60 * 60 * 24)):0;
    }

    /**
     * Computes exactly as diffOfTwoDate, with the same UTC parsing and 0 on a parse failure.
     */
    public static int diffOfTwoDateFollowUps(String current_date,String csv_date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date currentDate = null,csvDate = null;
        try {
            currentDate = sdf.parse(current_date);
            csvDate = sdf.parse(csv_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentDate != null&& csvDate!= null ? (int) ((currentDate.getTime() - csvDate.getTime()) / (1000 * 60 * 60 * 24)):0;

    }


    /**
     * True when current_date is on or after baseDate, e.g. base 05-03-2021 with current 05-03-2021
     * gives true and current 04-03-2021 gives false; any exception, including a parse failure,
     * also gives false.
     */
    public static boolean lessThanTodayDate(String baseDate, String current_date) {
        boolean isvaild = true;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);

            Date date_base = sdf.parse(baseDate);

            Date date_current = sdf.parse(current_date);
            if (date_current.before(date_base)) {
                isvaild = false;
            } else {
                isvaild = true;
            }
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
        return isvaild;
    }

    /**
     * Formats as yyyy-MM-dd HH:mm:ss; if formatting throws, the trace is printed and null is
     * returned.
     */
    public static String getDateFromateFromString(Date date) {

        SimpleDateFormat df = new SimpleDateFormat(DATE_TIME_STD_PATTERN, Locale.ENGLISH);
        String currWorkingDate = null;
        try {

            currWorkingDate = df.format(date);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return currWorkingDate;
    }

    /**
     * Builds a label such as 05th Mar from day 5 and 0-based month 2: the day is zero-padded,
     * given its ordinal suffix by getDateNotation, then followed by a space and the short month
     * name.
     */
    public static String getweakDayForRoute(int currentDay, int currentMonth) {


        String myinputformate = ((currentDay > 9) ? currentDay : "0" + currentDay) + "";

        myinputformate += getDateNotation(currentDay) + " ";

        switch (currentMonth) {
            case 0:
                myinputformate += "Jan";
                break;
            case 1:
                myinputformate += "Feb";
                break;
            case 2:
                myinputformate += "Mar";
                break;
            case 3:
                myinputformate += "Apr";
                break;
            case 4:
                myinputformate += "May";
                break;
            case 5:
                myinputformate += "Jun";
                break;
            case 6:
                myinputformate += "Jul";
                break;
            case 7:
                myinputformate += "Aug";
                break;
            case 8:
                myinputformate += "Sep";
                break;
            case 9:
                myinputformate += "Oct";
                break;
            case 10:
                myinputformate += "Nov";
                break;
            case 11:
                myinputformate += "Dec";
                break;
            // Any month outside 0–11 falls back to Jan.
            default:
                myinputformate += "Jan";

        }

        return myinputformate;
    }

    /**
     * Returns today's day of the month, e.g. 15 on the 15th.
     */
    public static int getNumberODaysInMonth() {

        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        return day;
    }


    /**
     * Expects a day-first date and time with a 12-hour hh field and keeps only the date part, e.g.
     * 05-03-2021 10:15:00 gives 05-03-2021; unparseable input is returned unchanged.
     */
    public static String dateFormat(String dateNTime) {
        String formattedDate = dateNTime;
        try {

            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.ENGLISH);
            Date date = df.parse(dateNTime);

            df = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);
            formattedDate = df.format(date);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Rewrites dd-MM-yyyy as yyyy-MM-dd, e.g. 05-03-2021 becomes 2021-03-05; on a parse failure
     * the input is returned unchanged.
     */
    public static String changeDateFormat(String date) {
        String currWorkingDate = date;
        SimpleDateFormat df = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);
        try {
            Date da = df.parse(date);
            df = new SimpleDateFormat(DATE_Y_M_D_PATTERN, Locale.ENGLISH);
            currWorkingDate = df.format(da);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currWorkingDate;
    }


    public static long getDifferenceBtnTwoDates(String startDate, String endDate) {             //e.g 12-03-2021 01:13:00

        long minutes = 0;
        // The AM/PM marker is removed before parsing, so the hh pattern never sees it; a PM time
        // has twelve hours added back after parsing. Only the first matching marker is checked.
        boolean startPm = startDate.contains(" PM");
        boolean endPm = endDate.contains(" PM");
        if (startDate.contains(" PM")) {
            startDate = startDate.replaceAll(" PM", "");
        } else if (startDate.contains(" AM")) {
            startDate = startDate.replaceAll(" AM", "");
        }

        if (endDate.contains(" PM")) {
            endDate = endDate.replaceAll(" PM", "");
        } else if (endDate.contains(" AM")) {
            endDate = endDate.replaceAll(" AM", "");
        }

        // With no a field in the pattern, hh is read as a morning hour and 12 becomes 0, so
        // 12:30:00 PM parses as 00:30 and the PM shift below restores 12:30.
        SimpleDateFormat format = new SimpleDateFormat(DATE_STD_PATTERN + " hh:mm:ss", Locale.ENGLISH);

        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(startDate);
            d2 = format.parse(endDate);
            if (startPm) {
                d1 = new Date(d1.getTime() + 12 * 60 * 60 * 1000L);
            }
            if (endPm) {
                d2 = new Date(d2.getTime() + 12 * 60 * 60 * 1000L);
            }

            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);

            System.out.println("startDate : " + d1);
            System.out.println("endDate : " + d2);
            System.out.println("different : " + diff);

            // Returns the whole gap in minutes: two times 1 h 5 min apart give 65. On parse
            // failure the result is 0.
            minutes = diff / (60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minutes;
    }

    /**
     * Returns the gap in days as a fraction, e.g. 01-01-2021 to 31-01-2021 gives 30.0; a later
     * start date gives a negative value and a parse failure gives 0.
     */
    public static float   getDifferenceBtnTwoDates90Days(String startDate, String endDate) {

        long mills = 0;



        SimpleDateFormat format = new SimpleDateFormat(DATE_STD_PATTERN, Locale.ENGLISH);

        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(startDate);
            d2 = format.parse(endDate);

            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            System.out.println("startDate : " + d1);
            System.out.println("endDate : " + d2);
            System.out.println("different : " + diff);

            mills = diff;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // The float cast comes before the division so partial days are kept rather than truncated.
        float    diffDays= ((float) mills / (24 * 60 * 60 * 1000));
        return diffDays;
    }


    /**
     * True when the given date plus three calendar months is on or before the reference moment
     * built below; month is 0-based, and the time of day stays the current time because only year,
     * month and day are set.
     */
    public static boolean getValidFromDateFor3MonthsRange(int year, int month, int day) {
        boolean is3MonthsRange = false;


        Calendar mCalender = Calendar.getInstance();
        mCalender.set(Calendar.YEAR, year);
        mCalender.set(Calendar.MONTH, month);
        mCalender.set(Calendar.DATE, day);
        Date time = mCalender.getTime();

        Calendar mToday = Calendar.getInstance();
        // HOUR is Calendar's 12-hour field, so this sets 11 o'clock within the current AM or PM
        // half, with milliseconds left as they are.
        mToday.set(Calendar.HOUR, 11);
        mToday.set(Calendar.MINUTE, 59);
        mToday.set(Calendar.SECOND, 59);

        Date today = mToday.getTime();
        // Adding months clamps the day, e.g. 30 November plus three months gives the last day of
        // February.
        mCalender.add(Calendar.MONTH, 3);
        Date date3_Months = mCalender.getTime();
        if(date3_Months.before(today) || date3_Months.equals(today)){
            is3MonthsRange = true;
        }

        return is3MonthsRange;
    }


    /**
     * Same computation as the int overload of getValidFromDateFor3MonthsRange: three calendar
     * months are added, so the span in days depends on the lengths of the months crossed.
     */
    public static boolean dateMoreThan90Days(int year, int month, int day) {
        boolean is3MonthsRange = false;


        Calendar mCalender = Calendar.getInstance();
        mCalender.set(Calendar.YEAR, year);
        mCalender.set(Calendar.MONTH, month);
        mCalender.set(Calendar.DATE, day);
        Date time = mCalender.getTime();

        Calendar mToday = Calendar.getInstance();
        mToday.set(Calendar.HOUR, 11);
        mToday.set(Calendar.MINUTE, 59);
        mToday.set(Calendar.SECOND, 59);

        Date today = mToday.getTime();
        mCalender.add(Calendar.MONTH, 3);
        Date date3_Months = mCalender.getTime();
        if(date3_Months.before(today) || date3_Months.equals(today)){
            is3MonthsRange = true;
        }

        return is3MonthsRange;
    }


    /**
     * Takes epoch milliseconds and adds three months; the result counts as in range when it is
     * before the current moment or falls on the same calendar day, compared field by field in the
     * default time zone, so a later time on today's date still qualifies.
     */
    public static boolean getValidFromDateFor3MonthsRange(long validTill) {

        boolean is3MonthsRange = false;
        Calendar mCalender = Calendar.getInstance();
        mCalender.setTimeInMillis(validTill);

        Date time = mCalender.getTime();
        Date today = Calendar.getInstance().getTime();
        mCalender.add(Calendar.MONTH, 3);
        Date date3_Months = mCalender.getTime();
        if(date3_Months.before(today) || (date3_Months.getYear()==today.getYear()
                && date3_Months.getMonth()==today.getMonth()
                && date3_Months.getDate()==today.getDate())){
            is3MonthsRange = true;
        }

        return is3MonthsRange;
    }


    /**
     * Parses with the caller's pattern in English and the default time zone; a parse failure
     * returns 0 instead of null.
     */
    public static Long convertDateToTimestamp(String date, String pattern) {
        long mStartTimestampMillis = 0;
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Date d = null;
        try {
            d = formatter.parse(date);
            mStartTimestampMillis = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mStartTimestampMillis;
    }

    /**
     * Only 1, 2, 3, 21, 22, 23 and 31 get st, nd or rd; every other value, including 11, 12 and
     * 13, gets th.
     */
    public static String getDateNotation(int d) {

        switch (d) {
            case 1:
            case 21:
            case 31:
                return "st";
            case 2:
            case 22:
                return "nd";
            case 3:
            case 23:
                return "rd";
        }


        return "th";
    }

    /**
     * Takes Calendar's day constants (SUNDAY = 1 through SATURDAY = 7); other values give an empty
     * string.
     */
    public static String getDayOfWeek(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                return "Sunday";
            case Calendar.MONDAY:
                return "Monday";
            case Calendar.TUESDAY:
                return "Tuesday";
            case Calendar.WEDNESDAY:
                return "Wednesday";
            case Calendar.THURSDAY:
                return "Thursday";
            case Calendar.FRIDAY:
                return "Friday";
            case Calendar.SATURDAY:
                return "Saturday";
        }
        return "";
    }

    /**
     * Maps a 0-based Calendar month to a three-letter English name; other values give an empty
     * string.
     */
    public static String getMonthAsShortString(int month) {
        switch (month) {
            case Calendar.JANUARY:
                return "Jan";
            case Calendar.FEBRUARY:
                return "Feb";
            case Calendar.MARCH:
                return "Mar";
            case Calendar.APRIL:
                return "Apr";
            case Calendar.MAY:
                return "May";
            case Calendar.JUNE:
                return "Jun";
            case Calendar.JULY:
                return "Jul";
            case Calendar.AUGUST:
                return "Aug";
            case Calendar.SEPTEMBER:
                return "Sep";
            case Calendar.OCTOBER:
                return "Oct";
            case Calendar.NOVEMBER:
                return "Nov";
            case Calendar.DECEMBER:
                return "Dec";
        }
        return "";
    }

    /**
     * Each full name carries a trailing space, so a year can be appended directly; other values
     * give an empty string.
     */
    public static String getMonthAsString(int month) {

        switch (month) {
            case Calendar.JANUARY:
                return "January ";
            case Calendar.FEBRUARY:
                return "February ";
            case Calendar.MARCH:
                return "March ";
            case Calendar.APRIL:
                return "April ";
            case Calendar.MAY:
                return "May ";
            case Calendar.JUNE:
                return "June ";
            case Calendar.JULY:
                return "July ";
            case Calendar.AUGUST:
                return "August ";
            case Calendar.SEPTEMBER:
                return "September ";
            case Calendar.OCTOBER:
                return "October ";
            case Calendar.NOVEMBER:
                return "November ";
            case Calendar.DECEMBER:
                return "December ";
        }
        return "";
    }


    /**
     * Same names as getMonthAsString, trailing space included, but keyed by 1-based month numbers,
     * e.g. 3 gives March.
     */
    public static String getMonthAsStringForAssignment(int month) {

        switch (month) {
            case 1:
                return "January ";
            case 2:
                return "February ";
            case 3:
                return "March ";
            case 4:
                return "April ";
            case 5:
                return "May ";
            case 6:
                return "June ";
            case 7:
                return "July ";
            case 8:
                return "August ";
            case 9:
                return "September ";
            case 10:
                return "October ";
            case 11:
                return "November ";
            case 12:
                return "December ";
        }
        return "";
    }


    /**
     * Keyed by 1-based months, and unlike getMonthAsShortString it returns June, July and Sept for
     * 6, 7 and 9; other values give an empty string.
     */
    public static String getMonthFromNumber(int month) {

        switch (month) {
            case 1:
                return "Jan";
            case 2:
                return "Feb";
            case 3:
                return "Mar";
            case 4:
                return "Apr";
            case 5:
                return "May";
            case 6:
                return "June";
            case 7:
                return "July";
            case 8:
                return "Aug";
            case 9:
                return "Sept";
            case 10:
                return "Oct";
            case 11:
                return "Nov";
            case 12:
                return "Dec";
        }
        return "";
    }


    /**
     * Sums seconds: 1 h 30 min gives 3600 + 1800 = 5400; the int arithmetic is widened to long
     * only on return.
     */
    public static long getTimeAsMillSecs(int hours, int mins) {

        return (hours * 60 * 60) + (mins * 60);
    }


    /**
     * Hours 0–11 give Morning, 12–15 Afternoon and 16–18 Evening; 19–23 and any value outside 0–23
     * fall through to Night.
     */
    public static String getTimeNotation(int hourOfDay) {
        switch (hourOfDay) {
            case 16:
            case 17:
            case 18:
                return "Evening";
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return "Morning";
            case 12:
            case 13:
            case 14:
            case 15:
                return "Afternoon";

        }
        return "Night";
    }


    /**
     * Takes a 0-based month; February always gives 28 whatever the year, and any value not listed,
     * including out-of-range ones, gives 31.
     */
    public static int getTotalNumberDaysofMonth(int month) {

        switch (month) {
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            case Calendar.FEBRUARY:
                return 28;

        }
        return 31;
    }

}
