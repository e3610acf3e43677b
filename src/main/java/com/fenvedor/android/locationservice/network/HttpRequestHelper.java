/*
 * Builds location-service request URLs and runs each one through a single static RequestTask,
 * handing that task the caller's RequestResultListener. Every public entry point ends in
 * requestWithTimeOut, which cancels any task still held in the shared field before starting a new
 * one. It then blocks the calling thread for up to Globals.NETWORK_CALL_TIMEOUT milliseconds and
 * cancels the task on timeout or any other failure. Query strings are assembled by addArgument and
 * turned into a full URI by encodeUrl, which picks the base address from the command.
 */
package com.fenvedor.android.locationservice.network;

import android.util.Log;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.util.SheridanUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/**
 * 
 * This class will have methods to call the service and have a result 
 *
 */
public class HttpRequestHelper {
	public interface RequestResultListener{
		public void handleResult(String resultString);
	}
	/**
	 * Shared by every request, so at most one task is tracked and each new request cancels the one
	 * before it.
	 */
	private static RequestTask requestTask;
	
	public static void requestRoomTypeFilters(String url,RequestResultListener requestResultListener)
	{
		requestWithTimeOut(url,requestResultListener);
	}
	
	
	public static void queryRoomInfoByIP(String ipAddress,RequestResultListener requestResultListener)
	{
		try {
			// addArgument starts from an empty string here, so the query is just the single IP
			// argument with no leading "&".
			String constructedURL = encodeUrl(Globals.QUERY_OPERATIONS_IP_PARSE, addArgument("", Globals.QUERY_ARGUMENTS_IP, ipAddress));
			requestWithTimeOut(constructedURL,requestResultListener);
		} catch (Exception e) {
		}
		
	}
	
	public static void requestSearchResults(String keyword, String campusCode, String roomTypeCode, RequestResultListener requestResultListener)
	{

		try {
			String constructedURL = constructSearchUrl(keyword, campusCode, roomTypeCode);
			requestWithTimeOut(constructedURL,requestResultListener);
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
	}
	
	
	private static void requestWithTimeOut(String url,RequestResultListener requestResultListener)
	{
		if(requestTask != null)
		{
			requestTask.cancel(true);	
			requestTask = null;
		}
		requestTask = new RequestTask(requestResultListener);
		requestTask.execute(url);
		
        try {
            // Blocks the caller until the task finishes or the timeout passes; the value get
            // returns is not used.
            requestTask.get(Globals.NETWORK_CALL_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
        	// A timeout, an interruption or a failure inside the task all end here in cancelling
        	// it.
        	requestTask.cancel(true);
        }
        
	}
	
	private static String constructSearchUrl(String keyword, String campusCode, String roomTypeCode) throws Exception
	{

		String apiCommand = "";
		String queryString = "";
		// A keyword takes priority. With a keyword and room type "C", the search command is used
		// and the query becomes the keyword argument, then "&roomTypeCode=C". A room type with no
		// keyword selects the filter command instead.
		if (!SheridanUtil.isNullorEmpty(keyword))
		{
			apiCommand = Globals.QUERY_OPERATIONS_SEARCH;
			queryString = addArgument(queryString, Globals.QUERY_ARGUMENTS_KEYWORD, keyword);
		}
		else if (!SheridanUtil.isNullorEmpty(roomTypeCode))
		{
			apiCommand = Globals.QUERY_OPERATIONS_FILTER;
		}
		else
		{
			// can't search without something
			return null;
		}
		
		if (!SheridanUtil.isNullorEmpty(roomTypeCode))
		{
			queryString = addArgument(queryString, "roomTypeCode", roomTypeCode);
		}
		

		if (!SheridanUtil.isNullorEmpty(campusCode))
		{
			queryString = addArgument(queryString, "campusCode", campusCode);
		}
		return encodeUrl(apiCommand, queryString);
		
	}
	
	/**
	 * Values are URL-encoded, so "&", "=" and "+" in them stay part of the value.
	 */
	private static String addArgument(String currentQueryString,
			String key, String value) throws UnsupportedEncodingException {
		
		// "&" only separates arguments, so the first argument gets none.
		if(currentQueryString.length()>0)
		{
			currentQueryString = currentQueryString + "&";
		}

		return currentQueryString + key + "=" + URLEncoder.encode(value, "UTF-8");
	}

	
	private static String encodeUrl(String command, String queryString) throws URISyntaxException
	{
		URI uri = null;

		// Only the IP lookup goes to the base URL and service path from Globals; every other
		// command goes to the fixed host below.
		if (command.equals(Globals.QUERY_OPERATIONS_IP_PARSE))
		{
			uri = new URI("http://" + Globals.NEW_API_BASEURL + Globals.NEW_API_SERVICE + command + "?" + queryString);
		}
		else
		{
			uri = new URI("http://locations.example:8080/xlmagic/locationServices/" + command + "?" + queryString);
		}
		
		Log.d("LocationService","#### HttpRequestHelper.encodeUrl="+uri.toASCIIString()+" ###");
		// toASCIIString percent-escapes any non-ASCII characters, so the returned string is plain
		// ASCII.
		return uri.toASCIIString();
	}

}
