/*
 * Runs one blocking HTTP call and packs the outcome into an APIResponse. Each execute builds its
 * own client with fixed timeouts and sends a POST when a body was given, or a GET otherwise. It
 * reads the whole reply body into memory and maps any exception to an APIResponse that holds an
 * APIError. The client's connection manager is shut down at the end of every call, so nothing is
 * shared between calls.
 */
package com.fenvedor.android.locationservice.service;

import com.fenvedor.android.locationservice.util.ByteUtils;
import com.fenvedor.android.locationservice.util.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class APIRequest
{
	/**
	 * Milliseconds, applied both to opening the connection and to each wait for data on the
	 * socket, so 10000 gives ten seconds for each.
	 */
	private final static int TIMEOUT = 10000;

	private String mUrl;
	private HttpEntity mRequestEntity;

	public APIRequest(String url, HttpEntity requestEntity)
	{
		mRequestEntity = requestEntity;
		mUrl = url;
	}

	public APIResponse execute()
	{
		Logger.i("Downloading data from url %s", mUrl);

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);

		InputStream instream = null;
		HttpUriRequest request = null;

		APIResponse opResponse;
		try
		{
			if (mRequestEntity != null)
			{
				HttpPost post = new HttpPost(mUrl);
				post.setEntity(mRequestEntity);
				request = post;
			}
			else
			{
				HttpGet get = new HttpGet(mUrl);
				request = get;
			}

			// Enable gzip compression
			request.addHeader("Accept-Encoding", "gzip");

			// Add authentication
			httpclient.getCredentialsProvider().setCredentials(
					new AuthScope(AuthScope.ANY),
					new UsernamePasswordCredentials("clientApp", "CLIENT_PASSWORD"));
			request.addHeader("mtms-device-id", "24646a4eb0c3373b52f6d44f741ee6218d61bc35");
			request.addHeader("mtms-bup", "YWxpY2U6ODQ1NTEwNTAwMDAwNjE1MQ==");

			HttpResponse response = httpclient.execute(request);
			opResponse = new APIResponse(response);

			HttpEntity entity = response.getEntity();
			// A reply with no body is thrown into the generic catch below. It ends as an UNKNOWN
			// error, and the status already stored in opResponse is replaced.
			if (entity == null)
			{
				throw new Exception();
			}
			else
			{
				instream = ByteUtils.getInputStream(entity, response);
				Header contentType = entity.getContentType();
				// A Content-Type containing "image" marks the body as binary, so APIResponse keeps
				// only the bytes. The body is read whatever the status, so a 404 reply still
				// carries it.
				boolean isBinaryData = contentType != null && contentType.getValue().contains("image");

				// Use inputstream
				byte[] data = ByteUtils.byteArrayFromInputStream(instream);
				opResponse.setResponseData(data, isBinaryData);
			}
		}
		catch (ClientProtocolException e)
		{
			// This catch comes ahead of IOException, its superclass, so protocol failures get code
			// 101 rather than 102; abort then stops the request.
			Logger.e("ClientProtocolException while executing http operation: %s", e);
			if (request != null)
			{
				request.abort();
			}
			APIError error = new APIError(APIError.Code.HTTP_PROTOCOL, "HTTP protocol error.");
			opResponse = new APIResponse(error);
		}
		catch (IOException e)
		{
			Logger.e("IOException while performing operation: %s", e);
			if (request != null)
			{
				request.abort();
			}
			APIError error = new APIError(APIError.Code.CONNECTION, "Connection error.");
			opResponse = new APIResponse(error);
		}
		catch (Exception e)
		{
			Logger.e("Exception while executing http operation: %s", e);
			if (request != null)
			{
				request.abort();
			}
			APIError error = new APIError(APIError.Code.UNKNOWN, "Unknown error.");
			opResponse = new APIResponse(error);
		}
		finally
		{
			try
			{
				if (instream != null)
				{
					instream.close();
					instream = null;
				}
			}
			catch (IOException e)
			{
				Logger.ex("IOException while closing stream after finishing http operation: ", e);
			}
			// Runs on every path and ends this call's client, so the client must not be reused.
			httpclient.getConnectionManager().shutdown();
		}

		return opResponse;
	}
}
