/*
 * Converts date strings between the pattern formats held in its public fields, reads the current
 * date and time, and renders durations and elapsed intervals as text. Each method builds its own
 * SimpleDateFormat or Calendar, so the only state shared across calls is the lazily created
 * instance and the pattern fields. Most parse or format failures are caught and printed, and the
 * caller gets an empty string, null or false instead of an exception. Some methods pin Locale.US,
 * while others use the device's default locale, and all of them use the default time zone.
 */
package com.beltatix.customer.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeFormatter {
	/**
	 * This class is responsible for reading date from server and converting
	 * into application supported format or converting app supported format to
	 * server Format. compare dates, read current date and time. Current date or
	 * time can also be returns by this class
	 */

	private static DateTimeFormatter instance;

	/**
	 * The context argument is not read. The first call creates the shared instance, and later
	 * calls return that same object.
	 */
	public static DateTimeFormatter getInstance(Context ctx) {
		if (instance == null) {
			instance = new DateTimeFormatter();
		}

		return instance;
	}

	public String SERVER_DOB_DATE_FORMAT = "yyyy-MM-dd";

	public String SERVER_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	public String LOCAL_DATE_FORMAT = "dd-MM-yyyy";

	public String LOCAL_MONTH_YEAR_FORMAT = "MMM yyyy";

	public String LOCAL_MMM_FORMAT = "dd MMM yyyy";

	public String LOCAL_DOB_DATE_FORMAT = "dd MMM, yyyy";

	public String RECORDING_SERVER_FORMAT = "dd-MM-yyyy HH:mm:ss";

	public String RECORDING_LOCAL_FORMAT = "dd MMM yyyy, hh:mm aa";

	public String DATE_TIME_FORMAT = "dd MMM yyyy | hh:mm aa";

	public String MANDI_RATES_SERVER_FORMAT = "dd/MM/yyyy";

	public String SERVICE_LOG_FORMAT = "dd/MMM/yyyy";

	public String DAY_DATE_FORMAT = "EEEE dd/MM";

	public String DATE_TIME_ZONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

	public String SHOW_TIME_FORMAT = "hh:mm aa";

	public String SERVER_DATETIME_FORMAT_MIILI = "yyyy-MM-dd'T'HH:mm:ss.SSS";

	public String DIGISENSE_DATE_FORMAT = "dd-MM-yyyy hh:mm aaa";

	public String MONTH_TIME_FORMAT = "dd MMM hh:mm aaa";
	
	public String PICK_TIME_FORMAT = "HH:mm";

	public String DATETIME_RESERVATION_TO_SHOW = "EEEE, dd MMMM yyyy";

	public String TIME_RESERVATION_TO_SHOW = "hh:mm aaa";

	public String PICKUP_DATETIME_VALIDATION = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 3 * 60 * 60 * 1000 = 10,800,000 ms, which is three hours. The product fits in an int before
	 * it is widened to long. isValidReservationTime uses this as the lead time a pickup needs.
	 */
	public long MIN_DURATION_BEFORE_RESERVATION_IN_MILLI = 3 * 60 * 60 * 1000;

	public String formatDate(String inputFormat, String dateInString, String outputFormat){

		// The sentinel dates return "N/A" without parsing. This check sits outside the try block,
		// so dateInString must not be null.
		if(dateInString.equalsIgnoreCase("1900-01-01 00:00:00") || dateInString.equalsIgnoreCase("1900-01-01")){
			return  "N/A";
		}

		Date dateInput;
		String DateOutString = "";
		try {
			SimpleDateFormat formatInput = new SimpleDateFormat(inputFormat, Locale.US);

			// Every "Z" becomes "GMT+00:00", which a Z pattern also accepts when parsing. For
			// example, "2020-01-01T10:00:00Z" can then be read with DATE_TIME_ZONE_FORMAT as UTC.
			if(dateInString.contains("Z")){
				dateInString = dateInString.replace("Z", "GMT+00:00");
			}

			dateInput = formatInput.parse(dateInString);

			SimpleDateFormat formatOutput = new SimpleDateFormat(outputFormat, Locale.US);
			DateOutString = formatOutput.format(dateInput);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays "" when parsing or formatting fails.
		return DateOutString;
	}

	/**
	 * Returns null when strictDate does not match requiredFormat.
	 */
	public Date returnDate(String strictDate, String requiredFormat) {
		Date mainDate = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(requiredFormat, Locale.US);
			mainDate = sdf.parse(strictDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mainDate;
	}

	// Returns true if the first date is after the second, false otherwise
	public boolean compareDates(Date date1, Date date2) {
		boolean isGreater = false;
		try {
			// Equal dates give false. A null date1 throws inside the try block, so it also yields
			// false.
			int compareTo = date1.compareTo(date2);
			if (compareTo > 0) {
				isGreater = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isGreater;
	}

	// Returns the current date in the given format, or an empty string if
	// formatting fails
	public String getCurrentDate(String format) {
		String mainDate = "";
		try {
			Date mainD = new Date();

			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
			mainDate = sdf.format(mainD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mainDate;
	}

	public Date getCurrentDate() {
		return new Date();
	}

	/**
	 * The hour is not zero-padded, but the minutes are. Adding to HOUR_OF_DAY rolls into the next
	 * day, so 21:05 becomes "1:05".
	 */
	public String getTimeAfterFourHours(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.HOUR_OF_DAY, 4);

		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);

		// Setting both the minimum and maximum integer digits to 2 turns 5 into "05".
		NumberFormat minnuteNF = NumberFormat.getInstance();
		minnuteNF.setMaximumIntegerDigits(2);
		minnuteNF.setMinimumIntegerDigits(2);
		String formattedTime = hourOfDay + ":" + minnuteNF.format(minutes);
		return formattedTime;
	}

	/**
	 * Only type 1 adds minutes; any other type formats dbDate unchanged. For example, 10:50 with
	 * 15 added gives "11:05".
	 */
	public String getTimePostTime(int type, int addition, Date dbDate) {
		/* type= 1>> add minutes */
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dbDate);
		if (type == 1) {
			calendar.add(Calendar.MINUTE, addition);
		}

		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);

		NumberFormat minnuteNF = NumberFormat.getInstance();
		minnuteNF.setMaximumIntegerDigits(2);
		minnuteNF.setMinimumIntegerDigits(2);
		String formattedTime = hourOfDay + ":" + minnuteNF.format(minutes);
		return formattedTime;
	}

	public String getDateToString(Date dbDate, String format) {
		String mainDate = "";
		try {
			// Unlike formatDate, this uses the default locale.
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Calendar cal = Calendar.getInstance();
			cal.setTime(dbDate);
			mainDate = sdf.format(cal.getTime());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mainDate;
	}

	/**
	 * Keeps today's date with the hour set to 12 and the minute set to 0. The HH:mm pattern
	 * therefore always prints "12:00".
	 */
	public String getTimeAtTwelve() {

		SimpleDateFormat sdf = new SimpleDateFormat(PICK_TIME_FORMAT);
		Calendar calendar= Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		calendar.add(Calendar.AM_PM, 0);

		return sdf.format(calendar.getTime());
	}

	/**
	 * Returns nextyear strings starting at the current year Y, so 3 gives {Y, Y+1, Y+2}. Zero
	 * gives an empty array, and a negative count throws NegativeArraySizeException.
	 */
	public String[] getFutureYears(int nextyear) {
		String years[] = new String[nextyear];
		Calendar calander = Calendar.getInstance();
		int currentYear = calander.get(Calendar.YEAR);
		for (int i = 0; i < nextyear; i++) {
			years[i] = currentYear + "";
			currentYear++;
		}
		return years;
	}

	/**
	 * A negative days value moves the date backwards.
	 */
	public String getDateAfterParticularDays(String requiredFormat, int days) {

		String mainDate = "";

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.DAY_OF_MONTH, days);

		try {

			SimpleDateFormat sdf = new SimpleDateFormat(requiredFormat);
			mainDate = sdf.format(calendar.getTime());


		} catch (Exception e) {
			e.printStackTrace();
		}

		return mainDate;
	}

	public int getCurrentYear(){
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.YEAR);
	}

	public int getCurrentMonth(){
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so January returns 0.
		return calendar.get(Calendar.MONTH);
	}

	public int getCurrentDayofMonth(){
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Reports only the largest nonzero unit. For example, 90,061,000 ms is 1 day, 1 h, 1 min and 1
	 * s, which returns "1 days ago". A negative difference or one under a second returns "".
	 */
	public String getTimeDifference(long startDate, long endDate){
		//milliseconds
		long different = endDate - startDate;

		System.out.println("startDate : " + startDate);
		System.out.println("endDate : "+ endDate);
		System.out.println("different : " + different);

		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long daysInMilli = hoursInMilli * 24;

		long elapsedDays = different / daysInMilli;
		different = different % daysInMilli;

		long elapsedHours = different / hoursInMilli;
		different = different % hoursInMilli;

		long elapsedMinutes = different / minutesInMilli;
		different = different % minutesInMilli;

		long elapsedSeconds = different / secondsInMilli;

		System.out.printf("%d days, %d hours, %d minutes, %d seconds%n",
				elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);

		if(elapsedDays > 0){
			return String.valueOf(elapsedDays) + " days ago";
		} else if(elapsedHours > 0){
			return String.valueOf(elapsedHours) + " hours ago";
		} else if(elapsedMinutes > 0){
			return String.valueOf(elapsedMinutes) + " minutes ago";
		} else if(elapsedSeconds > 0){
			return String.valueOf(elapsedSeconds) + " seconds ago";
		} else{
			return "";
		}
	}

	/**
	 * duration is in seconds. 3725 gives "1 hrs 2 minutes " with a trailing space, and 45 gives
	 * "45 seconds". Seconds appear only when hours and minutes are both zero, and 0 gives "".
	 */
	public String ConvertToTime(int duration)
	{
		int hours = duration / 3600;
		int minutes = (duration % 3600) / 60;
		int seconds = duration % 60;
		String show = "";

		if (hours != 0) {
			show = hours + " hrs ";
		}

		if (minutes != 0) {
			show = show + minutes + " minutes ";
		}

		if (seconds != 0 && TextUtils.isEmpty(show)) {
			show = show + seconds + " seconds";
		}

		return show;
	}

	/**
	 * Leading zero units are dropped. 3725 gives "01:02:05", 125 gives "02:05", 5 gives "05" and 0
	 * gives "". 3600 still gives "01:00:00" because each later field is added once the string is
	 * non-empty.
	 */
	public String ConvertToTimeDigits(int duration)
	{
		int hours = duration / 3600;
		int minutes = (duration % 3600) / 60;
		int seconds = duration % 60;
		String show = "";

		if (hours != 0) {
			show = String.format("%02d", hours) + ":";
		}

		if (hours != 0 || minutes != 0) {
			show = show + String.format("%02d", minutes) + ":";
		}

		if (seconds != 0 || !TextUtils.isEmpty(show)) {
			show = show + String.format("%02d", seconds);
		}

		return show;
	}

	public String convert24hrTo12hr(int hour, int minute){
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes every field so that only the hour and minute matter. For example, (14, 5)
		// gives "02:05 PM".
		calendar.clear();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);

		SimpleDateFormat dateFormat= new SimpleDateFormat(TIME_RESERVATION_TO_SHOW, Locale.US);
		String time= dateFormat.format(calendar.getTime());

		return time;
	}

	/**
	 * The pickup time must parse as "yyyy-MM-dd HH:mm:ss" in the default time zone. It must also
	 * be strictly more than three hours after now. Unparseable input returns false.
	 */
	public boolean isValidReservationTime(String pickupDateTime){
		SimpleDateFormat sdf = new SimpleDateFormat(PICKUP_DATETIME_VALIDATION, Locale.US);
		Date pickupDate = null;
		try {
			pickupDate = sdf.parse(pickupDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (pickupDate == null) {
			return false;
		}

		long time = pickupDate.getTime();
		return time > System.currentTimeMillis() + MIN_DURATION_BEFORE_RESERVATION_IN_MILLI;
	}
}
