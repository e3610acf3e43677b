/*
 * Holds app-wide constants: server addresses, dialog titles and texts, time intervals in
 * milliseconds, request and loader ids, and key strings for intents and queries. A few addresses
 * are mutable static fields rather than constants.
 */
package com.fenvedor.android.helper;

public class Globals {
	/**
	 * Log tag used by the JavaScript handler's debug output.
	 */
	public static final String TAG = "Campus";
	/**
	 * Not final, so it can be reassigned at run time, but HOMEDASHBOARD copies its value once
	 * during class initialisation and does not follow later changes.
	 */
	public static String BASEURL = "http://xlm.campus.example:8080/en/web/guest/campus";

	public static String SN_BASEURL = "http://xlm.campus.example:8080/xlmagic/";
	/**
	 * Built from SN_BASEURL when the class loads; changing SN_BASEURL afterwards leaves this value
	 * as it was.
	 */
	public static String INFO_URL = SN_BASEURL + "info/info.jsp";
	public static final String SETTINGS_URL = "http://xlm.campus.example:8080/en/web/guest/campus/-/jc/view?p_p_lifecycle=1&p_p_state=maximized&_javacam_WAR_xlmagic_action=settings";
	public static String HOMEDASHBOARD = BASEURL;
	public static final int START_SEARCH_RESULT_ACTIVITY = 0;
	public static final int START_FLOOR_LAYOUT_ACTIVITY = 1;

	public static final String NETWORK_FAILURE_MESSAGE = "There was an error accessing the server.  Please check your network settings.";
	public static final String NETWORK_FAILURE_TITLE = "Failed to connect to network";
	
	/**
	 * The SERVER_FAILURE pair feeds ServerErrorAlert; the INVALID_SEARCH pair below feeds
	 * InvalidSearchAlert.
	 */
	public static final String SERVER_FAILURE_MESSAGE = "There was an error accessing the server. Please check again later.";
	public static final String SERVER_FAILURE_TITLE = "Failed to connect to server";
	
	public static final String INVALID_SEARCH_TITLE = "Invalid search parameters";
	public static final String INVALID_SEARCH_MESSAGE = "Invalid search, either enter a search term or select a category to filter.";
	
	/**
	 * Base units in milliseconds; the durations below are multiples of these.
	 */
	public static final long ONE_SECOND = 1000;
	public static final long ONE_MINUTE_MS = 60 * 1000;
	/**
	 * Evaluates to 60 × 60,000 = 3,600,000 ms.
	 */
	public static final long CONTENT_PROVIDER_EXPIRY = 60 * ONE_MINUTE_MS; // One hour expiration interval for content provider
	/**
	 * 30 × 1,000 = 30,000 ms.
	 */
	public static final long NETWORK_CALL_TIMEOUT = 30 * ONE_SECOND;
	/**
	 * 30 × 60,000 = 1,800,000 ms.
	 */
	public static final long DEFAULT_LOCATION_SERVICE_TIMEOUT = 30 * ONE_MINUTE_MS; // Thirty minutes
	/**
	 * 10 × 1,000 = 10,000 ms.
	 */
	public static final long DEFAULT_LOCATION_SERVICE_REFRESH_INTERVAL = 10 * ONE_SECOND; // Ten seconds
	
	
	public static final long ZOOM_VIEW_CLICK_INTERVAL = 500; // Half a second
	
	//Query
	public static final String QUERY_ROOT = "xlm.campus.example:8080";
	/**
	 * Path and operation fragments for the location query service, each kept separate; the host is
	 * held in QUERY_ROOT above.
	 */
	public static final String QUERY_PAGE = "/xlmagic";
	public static final String QUERY_SERVICE = "/locationServices/";
	public static final String QUERY_OPERATIONS_SEARCH = "search";
	public static final String QUERY_OPERATIONS_FILTER = "filterByPurpose";
	public static final String QUERY_OPERATIONS_IP_PARSE = "GetLocation";
    public static final String QUERY_OPERATIONS_ROOM_TYPE = "getRoomTypeFiltersList";
	public static final String QUERY_ARGUMENTS_IP = "ipAddress";
	public static final String QUERY_ARGUMENTS_KEYWORD = "keyword";

	public static String NEW_API_BASEURL_DEV = "mobileappdev.campus.example";
    public static String NEW_API_BASEURL_PROD = "mobileapp.campus.example";
    /**
     * Takes the production host at class load, so switching to the dev host means reassigning this
     * field; changing NEW_API_BASEURL_PROD later does not carry over.
     */
    public static String NEW_API_BASEURL = NEW_API_BASEURL_PROD;
    public static String NEW_API_SERVICE = "/api/v1/CampusMaps/";
	public static final int CAMPUSES_LOADER_KEY = 100;
	public static final int BUILDINGS_LOADER_KEY = 150;
	public static final int ROOMS_LOADER_KEY = 121;
	
	public static final String CAMPUS_CODE = "campusCode";
	public static final String BUILDING_CODE = "buildingCode";
	public static final String FLOOR_CODE = "floorCode";
	public static final String ROOM_CODE = "roomCode";

	public static final String NAME = "name";
	public static final String BUILDING_NAME = "buildingName";
	public static final String ROOM_DESCRIPTION = "roomDescription";
	public static final String IMAGE_URL = "imageUrl";

    public static final String SELECTED_CATEGORY = "selectedCategory";
    public static final String SEARCH_KEY = "searchKey";
    public static final String SEARCH_PREF = "searchPreference";
	/**
	 * URL and TITLE are the extra keys the navigation handler puts on the intents it launches; the
	 * JavaScript handler writes the same keys as the literals "url" and "title", so these values
	 * must stay equal to them.
	 */
	public static final String TITLE = "title";
	public static final String URL = "url";
	
	// Location service static strings
	public static final String LOCATION_SERVICE_RETRIEVAL_MESSAGE = "Retrieving your location...";

    public static final String LOCATION_SERVICE_RETRIEVAL_FAILURE_TITLE = "Failed to retrieve current location";
    /**
     * Shown by LocationRetrievalFailureAlert; the incorrect-campus pair below is shown by
     * LocationServicesIncorrectCampusAlert.
     */
    public static final String LOCATION_SERVICE_RETRIEVAL_FAILURE_MESSAGE = "Unable to retrieve your current location. Please check network connection and contact system administrator if problems persist. The location tracking feature will now be turned off.";

    public static final String LOCATION_SERVICE_INCORRECT_CAMPUS_TITLE = "Incorrect Campus";
    public static final String LOCATION_SERVICE_INCORRECT_CAMPUS_MESSAGE = "Location services has determined that you are on different campus than the one you are currently viewing. Please navigate to the correct campus and try again. The location tracking feature will now be turned off.";

	/**
	 * Button labels; OK is shared by every alert class, and the never label is the negative button
	 * of the initial location notice.
	 */
	public static final String DIALOG_OK_BUTTON_TEXT = "OK";
	public static final String DIALOG_CANCEL_BUTTON_TEXT = "Cancel";
	public static final String DIALOG_RETRY_BUTTON_TEXT = "Retry";
	public static final String DIALOG_NEVER_BUTTON_TEXT = "Never show again";

	// Location service dialogue texts
	public static final String LOCATION_SERVICE_DIALOG_TITLE = "Where am I?";
	/**
	 * The embedded quotes are escaped, and \n\n puts a blank line between the two paragraphs.
	 */
	public static final String LOCATION_SERVICE_DIALOG_MESSAGE = "You've enabled the \"Where am I\" feature. We are now trying to determine your location.\n\nWe will continue to track your location for a short time. After that, you can enable the \"Where am I\" feature again to continue to track your location.";

	public static final String LOCATION_SERVICE_DIALOG = "locationServiceDialog";

	// Number of retries for location service calls
	public static final int LOCATION_SERVICE_RETRY_COUNT = 3;

}
