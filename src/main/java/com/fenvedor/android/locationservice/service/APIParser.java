/*
 * Turns an APIResponse into a typed BaseResponse. A successful response has its text read as JSON
 * into the requested model class with one shared Gson, and a failed one passes its APIError on.
 */
package com.fenvedor.android.locationservice.service;

import com.google.gson.Gson;
import com.fenvedor.android.locationservice.model.BaseModel;
import com.fenvedor.android.locationservice.util.GsonUtils;

public class APIParser
{
	private static Gson mGson = GsonUtils.createTRGson();

	public static <T extends BaseModel> BaseResponse<T> parse(APIResponse httpResponse, Class<T> className)
	{
		BaseResponse<T> response;

		if (httpResponse.isSuccess())
		{
			T model = mGson.fromJson(httpResponse.getResponseString(), className);
			response = new BaseResponse<T>(model);
		}
		else
		{
			response = new BaseResponse<T>(httpResponse.getError());
		}

		return response;
	}
}
