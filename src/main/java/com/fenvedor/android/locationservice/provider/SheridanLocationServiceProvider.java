package com.fenvedor.android.locationservice.provider;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.fenvedor.android.helper.Globals;
import com.fenvedor.android.locationservice.listeners.LocationChangeListener;
import com.fenvedor.android.locationservice.model.Room;
import com.fenvedor.android.locationservice.network.HttpRequestHelper;
import com.fenvedor.android.locationservice.util.SheridanUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * SheridanLocationServiceProvider class. This class interacts with Location APIs
 * using Wifi and JSON parsing.
 * 
 * This class is used as a singleton. Getinstance method of 
 * this class should be used to to get the instance of this class
 */
public class SheridanLocationServiceProvider {

	/** variable to store current activity context */
	private static Activity activity;

	/** instance of SheridanLocationServiceProvider */
	private static SheridanLocationServiceProvider instance;

	/** variable to handle Location app events.*/
	private LocationChangeListener locationChangeListener;

	/** variable to hold the last IP address */
	private String lastIpAddress;

	/** Object for synchronice on */
	private Object lock = new Object();

	/** Number of retries performed since the last success or reset */
	private int retryCount;

	/** Refresh interval which indicate 
	 *  time interval between to https get request
	 */
	private long timerRefreshInterval;

	/**  
	 * Time length after which Location Service should be 
	 * stopped if no result is returned for any request 
	 */
	private long timerTimeout;

	/** Timer used for location fetch at scheduled interval */
	private Timer locationFetchTimer;

	/** Location fetch TimerTask */
	private TimerTask locationFetchTimerTask;

	/** Timer for resending failed requests at scheduled interval */
	private Timer locationRetryTimer;

	/** Timer task for performing location retry operation */
	private TimerTask locationRetryTask;

	/** Location timeout timer task */
	private TimerTask locationTimeoutTimerTask;

	/** Location timeout timer */
	private Timer locationTimeoutTimer;

	/** isLocationServiceOn indicate current status of toggle button 
	 * used to interact with service
	 */
	private boolean isLocationServiceOn = false;

	/**
	 * This counter is static, so it keeps counting across instances. getTestResult takes it modulo
	 * the six canned responses; for example, the seventh call returns the first response again.
	 */
	private static int  testResultCounter = 0;

	/**
	 * Retrieves an instance of {@link SheridanLocationServiceProvider} singleton object.
	 * 
	 * @param aActivity the application activity to be used for the SheridanLocationServiceProvider
	 *        object
	 */ 
	public static SheridanLocationServiceProvider getInstance(Activity aActivity){
		// Only the first call stores the activity. Later calls return the same instance and ignore
		// aActivity.
		if(instance == null){
			activity = aActivity; 
			instance = new SheridanLocationServiceProvider();
		}
		return instance;
	}

	/**
	 * Method for creating the Timer task  to notify  
	 * application when location service is timedout
	 */
	private void createTimeoutTimerAndTask() {

		// A cancelled java.util.Timer cannot schedule again. The old task and timer are therefore
		// cancelled and a fresh Timer is made, which keeps at most one timeout pending.
		if(locationTimeoutTimer != null){
			locationTimeoutTimerTask.cancel();
			locationTimeoutTimer.cancel();
		}

		locationTimeoutTimer = new Timer(); 

		locationTimeoutTimerTask = new TimerTask() {
			@Override
			public void run() {
				//Stop location service
				disableService();
				// Runs on the timer's own thread. disableService also cancels this task's timer,
				// which a task may do from inside its own run.
				isLocationServiceOn = false;
			}
		};
	}

	/**
	 * Method for creating the timer task. Timer task is responsible for sending 
	 * HTTP Get request to receive current location from Server. 
	 */
	private void createTimerAndTask() {

		// Cancel the already running timer task
		if(locationFetchTimer != null){
			// As with the timeout timer, the old pair is cancelled so that only one fetch schedule
			// runs, and a new Timer is built.
			locationFetchTimerTask.cancel();
			locationFetchTimer.cancel();
		}

		locationFetchTimer = new Timer(); 

		locationFetchTimerTask = new TimerTask() {
			@Override
			public void run() {

				// Listener callbacks in this task run on the fetch timer's background thread.
				locationChangeListener.setLocationIconText("Retrieving location...");

				String ipAddress = getIpAddr();
				//Invoke HTTP get request
				getResult(ipAddress);

				locationChangeListener.setLocationIconText("Last updated " +  DateFormat.getTimeInstance().format(new Date(System.currentTimeMillis())));
			}
		};
		// The listener must be set through setLocationChangeListener before the service is toggled
		// on.
		locationChangeListener.handleLocationToggleOn();
	}

	/**
	 * Invoke the last successful request immediately
	 */
	public void forceRefresh() {
		//If Last IP address not null then fetch the result using it
		if(lastIpAddress != null){
			// lastIpAddress is set only after a non-empty response and is cleared on an empty one
			// or by disableService. This method therefore does nothing until a request has
			// succeeded.
			getResult(lastIpAddress);
		}
	}

	/**
	 * Method to set the listener for Location app events 
	 * 
	 * @param aListener - Location app event listener
	 */
	public void setLocationChangeListener(LocationChangeListener aListener){
		locationChangeListener = aListener;
	}

	/**
	 * Method to get WIFI IP address and calculate IPV4 address 
	 * using network details
	 * 
	 * @return IPV4 address
	 */
	private String getIpAddr() {
		WifiManager wifiManager = (WifiManager)SheridanLocationServiceProvider.activity.getSystemService(Activity.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		// The address arrives as an int with the first octet in the low byte. Example: 0x0100A8C0
		// gives 192.168.0.1. The 0xff mask drops the sign bits that >> carries down from the top
		// byte.
		int ipAddress = wifiInfo.getIpAddress();

		String ip = String.format("%d.%d.%d.%d",
				(ipAddress & 0xff),(ipAddress >> 8 & 0xff),
				(ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));

		return ip;
	}

	/**
	 * Method to invoked When service is toggled on or off using button
	 */
	public void toggleLocationService(){
		if(!isLocationServiceOn){
			// Only zero values are replaced. A value set through the setters, even a negative one,
			// is kept.
			setDefaultValueIfZero();
			scheduleLocationRefresh();
		}else{
			//Disables the timer
			disableService();
		}
	}

	/**
	 * Method to set time interval and  time out defaults if not set by 
	 * application
	 */
	private void setDefaultValueIfZero() {
		// If timer refresh interval isn't specified then refresh at every 10 second interval
		if(timerRefreshInterval == 0){
			timerRefreshInterval = Globals.DEFAULT_LOCATION_SERVICE_REFRESH_INTERVAL;
		}
		// If timer timeout isn't specified then set the default value of 30 minutes
		if(timerTimeout == 0){
			timerTimeout = Globals.DEFAULT_LOCATION_SERVICE_TIMEOUT;
		}
	}

	/**
	 * Schedules the location service at regular intervals 
	 * from current time using given time interval
	 */
	public void scheduleLocationRefresh(){
		isLocationServiceOn = true;
		createTimerAndTask();
		// Delay 0 runs the first fetch at once. When this is called directly, the interval is not
		// defaulted, and a zero or negative interval makes scheduleAtFixedRate throw
		// IllegalArgumentException.
		locationFetchTimer.scheduleAtFixedRate(locationFetchTimerTask, 0, timerRefreshInterval);
	}
	
	/**
	 * Schedules a timeout timer and timer task which will be used to disable
	 * the location service
	 */
	public void scheduleTimeout() {
		createTimeoutTimerAndTask();
		// This is called after every non-empty response, so the service switches off timerTimeout
		// ms after the last successful response.
		locationTimeoutTimer.schedule(locationTimeoutTimerTask, timerTimeout);
	}

	/**
	 * Method to disable the Location Service timer and 
	 * the toggle button
	 */
	public void disableService(){

		if(locationFetchTimer != null){
			// The retry timer is not cancelled here. A pending retry then sees isLocationServiceOn
			// false and only resets retryCount.
			locationFetchTimer.cancel();
			locationFetchTimer = null;
		}

		if(locationTimeoutTimer != null){
			locationTimeoutTimer.cancel();
			locationTimeoutTimer = null;
		}

		lastIpAddress = null;
		isLocationServiceOn = false;
		locationChangeListener.handleLocationToggleOff();
	}

	/**
	 * Check whether the service is on or off.
	 * @return true if on, else false
	 */
	public boolean isLocationServiceOn(){
		return this.isLocationServiceOn;
	}


	/**
	 * Method to set the refresh interval between successive location 
	 * fetch requests.
	 * 
	 * @param aRefreshInterval  - a timer refresh interval in millisecond
	 */
	public void setRefreshInterval(long aRefreshInterval){
		this.timerRefreshInterval = aRefreshInterval;
	}

	/**
	 * Method to set the refresh timeout for location fetch requests.
	 * 
	 * @param aRefreshTimeout  - a timeout for location fetch requests 
	 * in millisecond
	 */
	public void setRefreshTimeout(long aRefreshTimeout){
		this.timerTimeout = aRefreshTimeout;
	}

	/**
	 * Returns a canned test HTTP response, cycling through a fixed set
	 */
	private static String getTestResult() {
		ArrayList<String>	testResults = new ArrayList<>();
		testResults.add("{\"id\":3922618162934855828,\"description\":null,\"comments\":null,\"roomId\":8298,\"campusCode\":\"TRA\",\"buildingCode\":\"A\",\"floorCode\":\"1\",\"roomNumber\":\"A102B\",\"roomTypeCode\":\"Access Point\",\"floorX\":1286,\"floorY\":1177,\"roomActiveString\":\"Y\",\"photos\":[],\"roomActive\":true}");
		testResults.add("{\"id\":3922618162934855700, \"description\": \"Stop motionn\", \"comments\": null, \"photos\": [ ], \"roomId\": 1734, \"campusCode\": \"TRA\", \"buildingCode\": \"A\", \"floorCode\": \"1\", \"roomNumber\": \"A124\", \"roomTypeCode\": \"Classroom\", \"locationCode\": \"R\", \"floorX\": 1438, \"floorY\": 547, \"roomActiveString\": \"Y\", \"roomActive\": true}");
		testResults.add("{\"id\":3922618162934855700, \"description\": \"Peer Learning Center/4th yr IL\", \"comments\": null, \"photos\": [ ], \"roomId\": 727, \"campusCode\": \"TRA\", \"buildingCode\": \"A\", \"floorCode\": \"1\", \"roomNumber\": \"A128\", \"roomTypeCode\": \"Classroom\", \"locationCode\": \"R\", \"floorX\": 1311, \"floorY\": 893, \"roomActiveString\": \"Y\", \"roomActive\": true}");
		testResults.add("{\"id\":3922618162934855700, \"description\": \"Drawing/Painting Illustration\", \"comments\": null, \"photos\": [ ], \"roomId\": 735, \"campusCode\": \"TRA\", \"buildingCode\": \"A\", \"floorCode\": \"1\", \"roomNumber\": \"A138\", \"roomTypeCode\": \"Classroom\", \"locationCode\": \"R\", \"floorX\": 794, \"floorY\": 527, \"roomActiveString\": \"Y\", \"roomActive\": true}");
		testResults.add("{\"id\":3922618162934855700, \"description\": \"Art & History program office\", \"comments\": null, \"photos\": [ ], \"roomId\": 1238, \"campusCode\": \"TRA\", \"buildingCode\": \"A\", \"floorCode\": \"2\", \"roomNumber\": \"A201\", \"roomTypeCode\": \"Office\", \"locationCode\": \"R\", \"floorX\": 1269, \"floorY\": 1171, \"roomActiveString\": \"Y\", \"roomActive\": true}");
		testResults.add("{\"id\":3922618162934855700, \"description\": \"Student Advisement Centre\", \"comments\": null, \"photos\": [ ], \"roomId\": 818, \"campusCode\": \"TRA\", \"buildingCode\": \"B\", \"floorCode\": \"2\", \"roomNumber\": \"B104\", \"roomTypeCode\": \"Service\", \"locationCode\": \"R\", \"floorX\": 937, \"floorY\": 838, \"roomActiveString\": \"Y\", \"roomActive\": true}");

		return testResults.get(testResultCounter++ % testResults.size());
	}

	/** instance of RequestResultListener for getting network call back */
	HttpRequestHelper.RequestResultListener requestResultListener;


	/**
	 * Submit a HTTP get request to Server to receive location details response 
	 * and parse the result JSON object to return Room object 
	 */
	private void getResult(final String ipAddress) {
		if(requestResultListener == null){
			requestResultListener = new HttpRequestHelper.RequestResultListener(){

				@Override
				public void handleResult(String aResult) {
					// Synchronize on this object to prevent multiple 
					// HTTP response from entering in this block and creating 
					// synchronization issue
					synchronized(SheridanLocationServiceProvider.this.lock) {
						// retryCount rises only in the retry task. After three empty responses in
						// a row there have been three retries, and the next response takes the
						// failure branch whatever it contains.
						if (retryCount < Globals.LOCATION_SERVICE_RETRY_COUNT) {

							if (SheridanUtil.isNullorEmpty(aResult)) {
								// If result is null or empty string then retry 
								// after sometime and reset last IP address to null

								//set icon text as retrying
								locationChangeListener.setLocationIconText("Retrying ...");

								// Clearing this makes forceRefresh do nothing until the next
								// non-empty response.
								lastIpAddress = null;
								rescheduleRetryTask();
							} else {
								// Handle the response
								handleLocationUpdate(aResult);
								// Assign current IP address to last IP address
								lastIpAddress = ipAddress;
								// Schedule timeout
								scheduleTimeout();
							}
						}else {
							// The count is reset before disabling, so the next toggle starts again
							// from zero retries.
							resetRetryProperties();

							// Handle Failure case
							locationChangeListener.handleLocationRetrievalFailure();
							// On Failure disable the location service
							disableService();
						}
					}
				}
			};
		}
		HttpRequestHelper.queryRoomInfoByIP(ipAddress, requestResultListener);
	}

	/**
	 * Method to handle HTTP get response and notify the data observer about the 
	 * room change 
	 * 
	 * @param result HTTP response in Json representation
	 */
	private void handleLocationUpdate(String result) {
		// Any non-empty response clears the retry count before parsing, even if parsing then
		// fails.
		resetRetryProperties();
		Room room = parseRoom(result);
		locationChangeListener.configureGPSToCurrentLocation(room);
	}

	/**
	 * Reset counter and enable retry button
	 */
	private void resetRetryProperties() {
		retryCount = 0;
		locationChangeListener.synchronouslyEnableGPSButton(true);
	}

	/**
	 * Method for rescheduling the retry task for timed execution
	 */
	private void rescheduleRetryTask() {
		// Keeps at most one retry pending; an earlier one is cancelled and replaced.
		if(locationRetryTimer != null){
			locationRetryTask.cancel();
			locationRetryTimer.cancel();
			locationRetryTask = null;
			locationRetryTimer = null;
		}

		locationRetryTask = new TimerTask() {
			@Override
			public void run() {
				// If Location service toggle button is on retry the task
				if(isLocationServiceOn){
					retryCount++;
					// Invoke the Location Service again
					scheduleLocationRefresh();
				}else{
					retryCount = 0;
				}
			}
		};
		locationRetryTimer = new Timer();
		// Retries a second after the empty response was handled.
		locationRetryTimer.schedule(locationRetryTask, Globals.ONE_SECOND);
	}

	/**
	 * Method for parsing the HTTP get response and create a Room Object with 
	 * the details available in response
	 */
	private Room parseRoom(String result) {

		Room newRoom = new Room();

		// Fields are filled in this order. The first missing key or unparsable value throws and is
		// logged below, and the Room is returned with only the earlier fields set.
		try {
			JSONObject json = new JSONObject(result);
			String strDescription =  json.getString(RoomsContentProvider.ColumnsNewApi.DESCRIPTION);

			// org.json getString turns a JSON null into the text "null". Only the description is
			// mapped back to null, so comments keeps that text.
			if ("null".equals(strDescription))
				strDescription= null;
			newRoom.setDescription(strDescription);
			newRoom.setComments(json.getString(RoomsContentProvider.ColumnsNewApi.COMMENTS));
			newRoom.setRoomId(json.getInt(RoomsContentProvider.ColumnsNewApi.ROOM_ID));
			newRoom.setCampusCode(json.getString(RoomsContentProvider.ColumnsNewApi.CAMPUS_CODE));
			newRoom.setBuildingCode(json.getString(RoomsContentProvider.ColumnsNewApi.BUILDING_CODE));
			newRoom.setFloorCode(json.getString(RoomsContentProvider.ColumnsNewApi.FLOOR_CODE));
			newRoom.setRoomNumber(json.getString(RoomsContentProvider.ColumnsNewApi.ROOM_NUMBER));
			newRoom.setRoomTypeCode(json.getString(RoomsContentProvider.ColumnsNewApi.ROOM_TYPE_CODE));
			// getString gives a number's text; for example, 1286 becomes "1286" and then 1286.0f.
			newRoom.setFloorX(Float.parseFloat(json.getString(RoomsContentProvider.ColumnsNewApi.FLOOR_X)));
			newRoom.setFloorY(Float.parseFloat(json.getString(RoomsContentProvider.ColumnsNewApi.FLOOR_Y)));
			newRoom.setRoomActiveString(json.getString(RoomsContentProvider.ColumnsNewApi.ROOM_ACTIVE_STRING));
			newRoom.setRoomActive(json.getBoolean(RoomsContentProvider.ColumnsNewApi.ROOM_ACTIVE));

			// Photos is a JSON array; getString stores its text, for example "[]".
			newRoom.setPhotos(json.getString(RoomsContentProvider.ColumnsNewApi.PHOTOS));

		} catch (Exception x) {
            Log.d("Sheridan","### parseRoom x=" + x);
        }

		return newRoom;
	}
}
