/*
 * Wraps either a model, marking success, or an error, marking failure. A failure never holds a
 * null error, since one is made with code UNKNOWN. A success returns an empty message and error
 * code -1.
 */
package com.fenvedor.android.locationservice.service;

import com.fenvedor.android.locationservice.model.BaseModel;

public class BaseResponse<T extends BaseModel>
{
	protected T mModel;
	private APIError mError;
	private boolean mSuccess;

	public BaseResponse(T model)
	{
		mSuccess = true;
		mModel = model;
	}

	public BaseResponse(APIError error)
	{
		mSuccess = false;
		mError = error == null ? new APIError("Unknown error") : error;
	}

	public boolean isSuccess()
	{
		return mSuccess;
	}

	public APIError getError()
	{
		return mError;
	}

	public String getErrorMessage()
	{
		return mError != null ? mError.getMessage() : "";
	}

	public int getErrorCode()
	{
		return mError != null ? mError.getErrorCode() : -1;
	}

	public T getModel()
	{
		return mModel;
	}
}
