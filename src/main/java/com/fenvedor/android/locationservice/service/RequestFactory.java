package com.fenvedor.android.locationservice.service;

import com.fenvedor.android.locationservice.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Static-only entry point for API calls; the private constructor prevents instances.
 */
public class RequestFactory {

	private RequestFactory() {
	}

	/**
	 * get the list of campuses
	 */
	public static APIResponse getCampuses() {
		Map<String, String> params = createBaseParams();
		return executeBaseRequest(Methods.CAMPUSES, params);
	}

	/**
	 * get the floor plan call for a given room
	 * 
	 * @param campcode
	 *            campus code for the room
	 * @param buildcode
	 *            building code for the room
	 * @param flrcode
	 *            floor code for the room
	 */
	public static APIResponse getRooms(String campcode, String buildcode,
			String flrcode) {
		Map<String, String> params = createBaseParams();

		params.put("campusCode", campcode);
		params.put("buildingCode", buildcode);
		params.put("floorCode", flrcode);

		return executeBaseRequest(Methods.ROOMS, params);
	}

	/**
	 * Get the list of buildings for a given campus
	 * 
	 * @param campcode
	 *            the campus code to get the list of buildings for
	 */
	public static APIResponse getBuildings(String campcode) {
		Map<String, String> params = createBaseParams();

		params.put("campusCode", campcode);

		return executeBaseRequest(Methods.BUILDINGS, params);
	}

	/**
	 * Create the base parameters for a given operation
	 */
	private static Map<String, String> createBaseParams() {
		// A fresh mutable map per call, so each request can add its own parameters.
		Map<String, String> params = new HashMap<String, String>();
		return params;
	}

	/**
	 * Execute an generic request
	 * 
	 * @param api
	 *            the api endpoint to hit
	 * @param params
	 *            the parameters needed for the api call
	 * @return an http response for the operation
	 */
	private static APIResponse executeBaseRequest(String api,
			Map<String, String> params) {
		
		String url = "http://locations.example:8080/service";
		String paramstr = generateParamsString(params);
		// Example: getBuildings("A B") builds url +
		// "/locationServices/getBuildingList?campusCode=A+B". An empty map leaves the URL ending
		// in "?".
		String apiurl = String.format("%s%s?%s", url, api, paramstr);

		APIRequest request = new APIRequest(apiurl, null);

		APIResponse response = request.execute();
		return response;
	}

	/**
	 * Create a urlencoded params string from map
	 */
	private static String generateParamsString(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();

		if (params != null) {
			int i = 0;
			// HashMap order is unspecified, so parameter order in the query may vary. Only values
			// are URL-encoded, not keys. A null value makes URLEncoder throw NullPointerException.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				try {
					// Puts "&" before every entry except the first.
					if (i++ != 0) {
						sb.append("&");
					}
					sb.append(entry.getKey());
					sb.append("=");
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// Java platforms must support UTF-8, so this is not expected. If it happened,
					// the key and "=" would already be appended.
					Logger.ex(e);
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Properties of all the API methods
	 */
	private static final class Methods {
		private static final String CAMPUSES = "/locationServices/getCampusList";
		private static final String ROOMS = "/locationServices/getFloorPlan";
		private static final String BUILDINGS = "/locationServices/getBuildingList";
	}

}
