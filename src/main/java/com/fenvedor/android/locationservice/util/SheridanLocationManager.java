package com.fenvedor.android.locationservice.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.fenvedor.android.exception.ProviderOutOfServiceException;
import com.fenvedor.android.exception.ProviderTemporarilyUnavailableException;

import java.io.IOException;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Singleton Location Manager for the location service
 * Provides easy access to the gps position with the class
 */
public class SheridanLocationManager{
	private static SheridanLocationManager instance;

	/**
	 * Values are also held by gpsInfo and networkInfo, keyed by the literals "gps" and "network".
	 */
	private WeakHashMap<String, SheridanLocationProviderInfo> providerInfoHash = new WeakHashMap<String, SheridanLocationProviderInfo>();

	public LocationManager locationManager = null;

	public SheridanLocationProviderInfo gpsInfo = null;
	public SheridanLocationProviderInfo networkInfo = null;
	public boolean isLocationFound = false;
	private Geocoder geocoder;

	/**
	 * Creates a new instance of this class and starts listening for
	 * the user's position
	 */
	private SheridanLocationManager(Context context){
                // Geocoder is created once from the first context passed to getInstance.
                geocoder = new Geocoder(context);
		startListeners(context);
	}
	
	public boolean foundLocation(){
		return  isLocationFound;
	}
	
	/**
	 * Starts listening to gps.
	 */
	public void startListeners(Context context) {
		// Nothing in this class resets isLocationFound, so after the first fix listening is never
		// restarted.
		if(foundLocation()){ // Don't start gps listening if already found
			Log.d("Locator","### START GPS LISTENING NONEED ###");
		} else if (locationManager != null && gpsInfo != null && networkInfo != null) {
				//already listening
		} else {
			// Clears any listeners left from an earlier start before new provider infos replace
			// them.
			stopListeners();
			Log.d("Locator","### STARTED GPS LISTENING ###");
			
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			
			gpsInfo = new SheridanLocationProviderInfo("gps");
			providerInfoHash.put("gps", gpsInfo);
			
			try{
				// minTime 0 and minDistance 0 ask for GPS updates as often as the provider
				// delivers them.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsInfo.getLocationListener());
			}
			catch(Exception ex){
				// If registration throws (for example when permission or the provider is missing),
				// the info is marked disabled by invoking its own callback, so isEnabled reflects
				// it.
				gpsInfo.getLocationListener().onProviderDisabled("gps");
				Log.e(this.getClass().toString(), "Setting listener using GPS failed with error: " + ex.getMessage());
			}
			
			networkInfo = new SheridanLocationProviderInfo("network");
			providerInfoHash.put("network", networkInfo);
			
			try{
				// The network listener asks for updates no more often than every 2000 ms.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, networkInfo.getLocationListener());
			}
			catch(Exception ex){
				networkInfo.getLocationListener().onProviderDisabled("network");
				Log.e(this.getClass().toString(), "Setting listener using network failed with error: " + ex.getMessage());
			}
		}
	}

	/**
	 * Stop listening to gps
	 */
	public void stopListeners() {
		try{
			// Returns early if listening never started.
			if(locationManager == null) return;
			Log.d("Locator","### STOPPED GPS LISTENING ###");
		} catch(Exception ex){
			return;
		}
		try{
			if(gpsInfo != null){
				Log.d("Locator","### STOPPED REAL GPS LISTENING ###");
				// Each removal has its own try, so a failure on gps does not skip removing the
				// network listener.
				locationManager.removeUpdates(gpsInfo.getLocationListener());
			}
		}
		catch(Exception ex){

		}
		try{
			if(networkInfo != null){
				Log.d("Locator","### STOPPED NETWORK GPS LISTENING ###");
				locationManager.removeUpdates(networkInfo.getLocationListener());
			}
		}
		catch(Exception ex){

		}

	}
	
	/**
	 * Retrieve a singleton instance of this class
	 */
	public static SheridanLocationManager getInstance(Context context){
		// Only the first context is used. Later calls ignore their argument.
		if (instance == null){
			instance = new SheridanLocationManager(context);
		}

		return instance;
	}

	/**
	 * Retrieves a Location object for the user's current position.
	 * 
	 * @return Location object
	 * @throws ProviderOutOfServiceException 
	 * @throws ProviderTemporarilyUnavailableException 
	 */
	public Location getLocation() throws ProviderOutOfServiceException, ProviderTemporarilyUnavailableException{
		// The constructor always runs startListeners with no prior fix, so both map entries exist
		// and these lookups do not return null.
		int gpsStatus = providerInfoHash.get("gps").getStatus();
		Location gpsLocation = providerInfoHash.get("gps").getLocation();
		int networkStatus = providerInfoHash.get("network").getStatus();
		Location networkLocation = providerInfoHash.get("network").getLocation();
		
		// A GPS fix wins over a network fix regardless of which is newer; neither is checked for
		// age.
		if(gpsLocation != null){ 
			return gpsLocation;
		}
		else if(networkLocation != null){
			return networkLocation;
		}
		else if(gpsStatus == LocationProvider.TEMPORARILY_UNAVAILABLE || networkStatus == LocationProvider.TEMPORARILY_UNAVAILABLE){
			throw new ProviderTemporarilyUnavailableException();
		}
		else{
			throw new ProviderOutOfServiceException();
		}
	}

        public List<Address> getLocation(String address) throws IOException {
                List<Address> addresses = null;

                // A null or blank address returns null without calling the geocoder. Otherwise up
                // to 5 attempts of up to 10 results each are made, stopping at the first non-empty
                // list. An IOException ends the attempts at once.
                if (address != null && address.trim().length() != 0){
                    int maxTries = 5;
                    int maxResults = 10;
                    for (int i = 0; i < maxTries && (addresses == null || addresses.isEmpty()) ; i++){
                            addresses = geocoder.getFromLocationName(address, maxResults);
                    }
                    if(addresses == null || addresses.isEmpty()){
                        // An empty list becomes null, so callers only need to check null.
                        addresses = null;
                    }
                }
                return addresses;
        }
	
	public boolean isEnabled(){
		// Both providers start enabled, so this is true until a provider-disabled callback
		// arrives.
		return providerInfoHash.get("gps").isEnabled() || providerInfoHash.get("network").isEnabled();
	}
        
        public static Location getLocation(GeoPoint geoPoint){
                Location location = new Location("INTERNAL");
                // E6 values are microdegrees: 43653200 becomes 43.6532.
                location.setLatitude(geoPoint.getLatitudeE6()/Math.pow(10, 6));
                location.setLongitude(geoPoint.getLongitudeE6()/Math.pow(10, 6));
                return location;
        }
        
        public static GeoPoint getGeoPoint(Location location){
                // The int cast truncates toward zero: 43.65320079 becomes 43653200, losing
                // sub-microdegree precision.
                return new GeoPoint((int) (location.getLatitude()*Math.pow(10, 6)),(int) (location.getLongitude()*Math.pow(10, 6)));
        }
	
	/**
	 * Creates a single instance bag to hold state, a listener and provider information.
	 * One instance of this class will be created for gps and one will be created for
	 * network.
	 */
	private class SheridanLocationProviderInfo
	{
		private String name;
		private boolean enabled;
		private int status;
		private Location location;
		
		/**
		 * Listener responsible for listening to gps provider events and taking action on
		 * any of these events occurring.
		 */
		private LocationListener locationListener = new LocationListener(){		
			@Override
			public void onLocationChanged(Location location){
				Log.d(SheridanLocationManager.this.getClass().toString(), "Class Provider name: " + name + ": Location: " + location);
	                        
	                        setLocation(location);
				// A GPS fix ends listening for both; after a network fix GPS may still refine it.
				if (LocationManager.GPS_PROVIDER.equals(name))
					gpsLocationFound();
			}

			@Override
			public void onProviderDisabled(String provider){
				Log.d(SheridanLocationManager.this.getClass().toString(), "Provider disabled - Class Provider name: " + name + ": Given Provider: " + provider);
				
	                        setEnabled(false);
			}

			@Override
			public void onProviderEnabled(String provider){
				Log.d(SheridanLocationManager.this.getClass().toString(), "Provider enabled - Class Provider name: " + name + ": Given Provider: " + provider);
				
	                        setEnabled(true);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras){
				Log.d(SheridanLocationManager.this.getClass().toString(), "Provider status changed - Class Provider name: " + name + ": Given Provider: " + provider + " Status; " + status);
					
	                        setStatus(status);
			}
		
		};
		
		/**
		 * Call this method whenever a location is found to stop listening
		 */
		private void gpsLocationFound(){
			// stop listening if gps location is found
			isLocationFound = true;
			// Removes both listeners, including the one delivering this callback.
			stopListeners();
		}
		
		/**
		 * Default constructor. 
		 */
		public SheridanLocationProviderInfo(String providerName){
			setName(providerName);
			// A new provider counts as enabled until told otherwise.
			setEnabled(true);
			// getLocation relies on this starting status to report the temporary-unavailable case
			// before any status update.
			setStatus(LocationProvider.TEMPORARILY_UNAVAILABLE); // Initialize as temporarily unavailable
			setLocation(null);
		}
		
		/**
		 * Set the current status of the provider
		 * 
		 * @param status Status of the provider
		 */
		private void setStatus(int status){
	                this.status = status;
		}
		
		/**
		 * Retrieve the provider's status
		 * 
		 * @return status of the provider
		 */
		public int getStatus(){
			return status;
		}
		
		/**
		 * Set whether or not the provider is enabled
		 * 
		 * @param enabled Set whether or not the provider is enabled
		 */
		private void setEnabled(boolean enabled){
			this.enabled = enabled;
		}
		
		/**
		 * Retrieve the provider's current state as to whether or not it is enabled
		 * 
		 * @return whether or not the provider is enabled or not
		 */
		public boolean isEnabled(){
			return enabled;
		}
		
		/**
		 * Set the provider's last known location
		 * 
		 * @param location GPS provider's last known location
		 */
		private void setLocation(Location location){
			this.location = location;
                }
		
		/**
		 * Retrieve the provider's last known location
		 */
		public Location getLocation(){
			return location;
		}

		/**
		 * Retrieve the instance of the listener
		 */
		public LocationListener getLocationListener() {
			return locationListener;
		}

		/**
		 * Set the provider's name
		 * 
		 * @param providerName Provider's name
		 */
		private void setName(String providerName) {
			this.name = providerName;
		}

	}

}
