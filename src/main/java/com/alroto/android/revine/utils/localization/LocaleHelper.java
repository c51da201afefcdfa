package com.alroto.android.revine.utils.localization;

import android.content.Context;
import android.text.format.DateFormat;

import com.alroto.android.revine.Application;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LocaleHelper {

	public static final String LOGTAG = "LocaleHelper";


	
	/**
	 * Returns the local {@link String} date format for the passed date. 
	 * @param year
	 * @param month
	 * @param day
	 * @return A String which contains the localised formatted date.
	 */
	public static String getFormatedDate(Integer year, Integer month, Integer day) {
		// Any missing part yields null, while the Date overloads return an empty string for null.
		if (year == null || month == null || day == null) {
			return null;
		}
		
		// The time of day stays at the current time; only the date fields are set.
		Calendar calendar = Calendar.getInstance();
		
		calendar.set(Calendar.YEAR, year);
		// Calendar.MONTH is zero-based, so January must be passed as 0.
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, day);
		
		return getFormatedDate(calendar.getTime());
	}
	
	
	/**
	 * Returns the local {@link String} date format for the passed date.
	 * @param date - the date to format.
	 * @return A String which contains the localised formatted date.
	 */
	public static String getFormatedDate(Date date) {
		if (date == null) {
			return "";
		}

		// Follows the device's date format settings through the application context.
		java.text.DateFormat dateFormat = DateFormat.getDateFormat(Application.getContext());

		return dateFormat.format(date);
	}

	public static String getMediumFormatedDate(Date date) {
		if (date == null) {
			return "";
		}

		java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(Application.getContext());

		return dateFormat.format(date);
	}

	public static String getLongFormatedDate(Date date) {
		if (date == null) {
			return "";
		}

		java.text.DateFormat dateFormat = DateFormat.getLongDateFormat(Application.getContext());

		return dateFormat.format(date);
	}
	
	
	/**
	 * Returns the local {@link String} time format for the passed date. 
	 * @param date
	 * @return A String which contains the localised formatted time.
	 */
	public static String getFormatedTime(Date date) {
		if (date == null) {
			return "";
		}
		
		java.text.DateFormat dateFormat = DateFormat.getTimeFormat(Application.getContext());
		
		return dateFormat.format(date);		
	}


	public static Locale getCurrentLocale(Context context){
		Locale current =  context
				.getResources()
				.getConfiguration().locale;
		return current;
	}


	public static String getCurrentSupportedLocaleCode(Context context) {
		// Looks up support by the locale's country code, not its language.
		return LanguageSupport.parseByCode(getCurrentLocale(context).getCountry()).getCode();
	}


}
