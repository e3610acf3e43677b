/*
 * Holds one failure as a numeric code, an optional type and a message. Codes from Code mark
 * failures raised on the client side, while APIResponse stores the HTTP status code here when the
 * status is not 200.
 */
package com.fenvedor.android.locationservice.service;

public class APIError
{
	private int mErrorCode;
	private String mErrorString;
	private String mErrorType;

	public static class Code
	{
		public static final int UNKNOWN 		= 100;
		public static final int HTTP_PROTOCOL 	= 101;
		public static final int CONNECTION 		= 102;
	}

	public APIError(int errorCode, String errorType, String errorString)
	{
		mErrorCode = errorCode;
		mErrorString = errorString;
		mErrorType = errorType;
	}

	public APIError(int errorCode, String errorString)
	{
		this(errorCode, null, errorString);
	}

	public APIError(String errorString)
	{
		this(Code.UNKNOWN, errorString);
	}

	public String getMessage()
	{
		return mErrorString;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}

	public String getErrorType()
	{
		return mErrorType;
	}
}
