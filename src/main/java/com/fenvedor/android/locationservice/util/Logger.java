package com.fenvedor.android.locationservice.util;

import android.util.Log;

public class Logger {
	/**
	 * Only mIsDebuggable can be changed, via setIsDebuggable. e and both ex overloads ignore every
	 * flag and always log.
	 */
	private static boolean mIsDebuggable = true;
	private static boolean mIsInformative = true;
	private static boolean mIsCautious = true;
	private static boolean mIsVerbose = true;
	
	// holds an instance of the logger so that package scope and stack info
	// can be included in the log message
	private static Logger loggerInstance = new Logger();	
	// Used as the log tag to easily identify the logs from the location service 
	private static final String LOG_TAG = "LocationService";

	// Information logs
	public static void i(String message, Object... args) {
		if (mIsDebuggable && mIsInformative) {
			String logMessage =  formatMessage(message, args);
			Log.i(LOG_TAG, logMessage);
		}
	}

	// Warning logs
	public static void w(String message, Object... args) {
		if (mIsDebuggable && mIsCautious) {
			String logMessage =  formatMessage(message, args);
			Log.w(LOG_TAG, logMessage);
		}
	}

	// Verbose logs
	public static void v(String message, Object... args) {
		if (mIsDebuggable && mIsVerbose) {
			String logMessage = formatMessage(message, args);
			Log.v(LOG_TAG, logMessage);
		}
	}

	// Debug logs
	public static void d(String message, Object... args) {
		if (mIsDebuggable) {
			String logMessage = formatMessage(message, args);
			Log.d(LOG_TAG, logMessage);
		}
	}

	// Error logs
	public static void e(String message, Object... args) {
		{
			String logMessage = formatMessage(message, args);
			Log.e(LOG_TAG, logMessage);
		}
	}

	// Error logs with exceptions
	public static void ex(String message, Throwable t) {
		{
			// Called without args, yet the message still goes through String.format, so a literal
			// % must be written as %%.
			String logMessage = formatMessage(message);

			// exception messages
			logMessage += ": "
					+ Log.getStackTraceString(t);

			Log.e(LOG_TAG, logMessage);
		}
	}

	// Error logs
	public static void ex(Throwable e) {
		{
			String logMessage = formatMessage("");

			// exception messages
			logMessage += Log.getStackTraceString(e);

			Log.e(LOG_TAG, logMessage);
		}
	}


	public static void setIsDebuggable(boolean isDebuggable) {
		mIsDebuggable = isDebuggable;
	}

	// used to format the log message with the showing format
	private static String formatMessage(String message, Object... args) {
		// The stack walk runs for every message written, but only after the level checks in i, w,
		// v and d pass.
		StackTraceElement s = getCallingStackTraceElement();
		String logFormat = "[%s:%s:%d] ";

		String callerInfo = String.format(logFormat, s.getClassName(),
				s.getMethodName(), s.getLineNumber());

		// message is a format string even when args is empty. An unescaped % or a missing argument
		// makes String.format throw.
		String logMessage =  callerInfo + String.format(message, args);

		return logMessage;
	}

	private static StackTraceElement getCallingStackTraceElement() {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();

		// hold a boolean to track which context we are in
		// false means we have not hit the logger class
		boolean methodContext = false;

		// Frames before the first Logger frame, such as getStackTrace itself, are skipped. The
		// first non-Logger frame after the Logger frames is the caller.
		String logClass = loggerInstance.getClass().getName();

		// iterate through the stack trace starting at the front
		// we will look for the first element after the logger's own frames
		// that does not belong to the logger class
		for (int i = 0; i < trace.length; i++) {
			// pull the current trace element out
			StackTraceElement s = trace[i];

			// if we havent found the logger yet keep looking
			if (!methodContext) {
				// set the methodContext to true once the logger class is hit
				methodContext = s.getClassName().equalsIgnoreCase(logClass);
			} else {
				// if we are inside the context of the logger and the next
				// element does not contain the logger we need to get info from
				// the current stack element
				if (methodContext
						&& !s.getClassName().equalsIgnoreCase(logClass)) {
					return s;
				}
			}
		}

		return null;
	}
}
