/*
 * Wraps android.util.Log so that each d, e, i, v and w call writes to logcat and also records a
 * "tag :: text" line in Crashlytics. The tag is suffixed with a thread signature from
 * ThreadHelper. Crashlytics failures are caught and dropped. A private helper keeps a rolling text
 * buffer of recent timestamped entries.
 */
package com.alroto.android.revine.utils.logging;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.alroto.android.revine.utils.constants.C;
import com.alroto.android.revine.utils.thread_handling.ThreadHelper;

import java.util.Date;

/**
 * Own log class.
 * In addition to the default logging it forwards every message to Crashlytics.
 */
public class MyLog {

	static private String logText = "";

	private static String extendLogtag(String logtag) {
		// Produces, for example, "Sync  [sig]", with two spaces before the bracketed thread
		// signature.
		String extendText = "  [" + ThreadHelper.getThreadSignature() + "]";
		return logtag + extendText;
	}

	public static void sendUserLogToCrashlytics() {
		Log.d("PcbLog", "sending log to Crashlytics ...");
	}

	private enum LOGTYPE {I, D, E, V, W};

	// keeps only the last 1000 characters of the collected log
	private static void addLog(String logTag, String logMessage, Throwable t, LOGTYPE logType) {
		// Each entry is appended as a newline, a timestamp, "/", the level letter, the tag, " : "
		// and the message. The throwable's toString follows only for E entries.
		StringBuilder builder = new StringBuilder(logText);
		builder.append("\n");
		builder.append(C.getDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z").format(new Date()));
		builder.append("/");
		builder.append(logType.toString());
		builder.append(" ");
		builder.append(logTag);
		builder.append(" : ");
		builder.append(logMessage);

		if (LOGTYPE.E.equals(logType) && t != null) {
			builder.append("\n");
			builder.append(t.toString());
		}

		logText = builder.toString();

		// Trimming keeps the newest 1000 characters, so a 1030-character buffer drops its first 30
		// and the oldest entry may be cut mid-line.
		if (logText.length() > 1000) {
			logText = logText.substring(logText.length() - 1000);
		}
	}


	public static void d(String tag, String text) {
		Log.d(extendLogtag(tag), text);

		try {
			// Uses the suffixed tag, so Crashlytics entries carry the thread signature as well.
			String crashlyticsMessage = buildCrashlyticsMessage(extendLogtag(tag), text);
			Crashlytics.log(crashlyticsMessage);
		} catch (Exception e) { }
	}


	public static void e(String tag, String text) {
		Log.e(extendLogtag(tag), text);

		try {
			String crashlyticsMessage = buildCrashlyticsMessage(extendLogtag(tag), text);
			Crashlytics.log(crashlyticsMessage);
		} catch (Exception e) { }
	}

	public static void e(String tag, String text, Throwable t) {
		Log.e(extendLogtag(tag), text, t);

		try {
			// Only the throwable's message reaches Crashlytics, after " ::(E) ". The full stack
			// trace goes to logcat alone. A null t throws here, and the empty catch absorbs it.
			String addToText = text + " ::(E) " + t.getMessage();
			String crashlyticsMessage = buildCrashlyticsMessage(extendLogtag(tag), addToText);
			Crashlytics.log(crashlyticsMessage);
		} catch (Exception e) { }
	}


	public static void i(String tag, String text) {
		Log.i(extendLogtag(tag), text);

		try {
			String crashlyticsMessage = buildCrashlyticsMessage(extendLogtag(tag), text);
			Crashlytics.log(crashlyticsMessage);
		} catch (Exception e) { }
	}


	public static void v(String tag, String text) {
		Log.v(extendLogtag(tag), text);

		try {
			String crashlyticsMessage = buildCrashlyticsMessage(extendLogtag(tag), text);
			Crashlytics.log(crashlyticsMessage);
		} catch (Exception e) { }
	}


	public static void w(String tag, String text) {
		Log.w(extendLogtag(tag), text);

		try {
			String crashlyticsMessage = buildCrashlyticsMessage(extendLogtag(tag), text);
			Crashlytics.log(crashlyticsMessage);
		} catch (Exception e) { }
	}


	/**
	 * Joins tag and text with " :: ", for example "Sync  [sig] :: started".
	 */
	private static String buildCrashlyticsMessage(String tag, String text) {
		StringBuilder sb = new StringBuilder();
		sb.append(tag);
		sb.append(" :: ");
		sb.append(text);
		return sb.toString();
	}


}
