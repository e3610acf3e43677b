/*
 * Records the outcome of one HTTP call: the status code and reason from the status line, the raw
 * body, and an APIError for transport failures or for any status other than 200. isSuccess needs
 * both status 200 and no error.
 */
package com.fenvedor.android.locationservice.service;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

public class APIResponse
{
	private String mResponseString;
	private byte[] mResponseData;

	/**
	 * -1 means no status line was seen, as for an error-only response, and this keeps isSuccess
	 * false.
	 */
	private int mStatusCode = -1;
	private String mStatusMessage;
	private APIError mError;

	public APIResponse(APIError error)
	{
		mError = error;
	}

	public APIResponse(HttpResponse responseHeader)
	{
		if (responseHeader != null)
		{
			StatusLine statusLine = responseHeader.getStatusLine();
			checkStatusLine(statusLine);
		}
	}

	private void checkStatusLine(StatusLine statusLine)
	{
		if (statusLine != null)
		{
			int statusCode = statusLine.getStatusCode();
			String statusMessage = statusLine.getReasonPhrase();
			checkStatusCodeAndMessage(statusCode, statusMessage);
		}
	}

	private void checkStatusCodeAndMessage(int statusCode, String statusMessage)
	{
		if (statusCode != HttpStatus.SC_OK)
		{
			mError = new APIError(statusCode, statusMessage);
		}
		mStatusCode = statusCode;
		mStatusMessage = statusMessage;
	}

	public void setResponseData(byte[] responseData, boolean isBinaryData)
	{
		mResponseData = responseData;
		if (!isBinaryData && responseData != null)
		{
			// Decoded with the platform default charset; binary data leaves the string null.
			mResponseString = new String(responseData);
		}
	}

	public String getResponseString()
	{
		return mResponseString;
	}

	public byte[] getResponseData()
	{
		return mResponseData;
	}

	public APIError getError()
	{
		return mError;
	}

	public boolean isSuccess()
	{
		return mStatusCode == HttpStatus.SC_OK && mError == null;
	}

	public int getStatusCode()
	{
		return mStatusCode;
	}

	public String getStatusMessage()
	{
		return mStatusMessage;
	}

	/**
	 * Falls back to UNKNOWN (100) when there is no error, so a successful response also reports
	 * 100.
	 */
	public int getErrorCode()
	{
		return mError == null ? APIError.Code.UNKNOWN : mError.getErrorCode();
	}
}
