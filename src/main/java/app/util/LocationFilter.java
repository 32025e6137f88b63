package app.util;

import android.location.Location;
import android.location.LocationManager;

public class LocationFilter {
	/**
	    One minute  
	      A new fix obtained more than this after the current best location is
	    considered significantly newer, one obtained more than this before it
	    significantly older.
	 */
	protected int minTimeDelta = 1 * 60 * 1000;

	/**
	   200 meters  
	      A new fix whose accuracy is worse than the current best location's by
	    more than this is considered significantly less accurate.
	 */
	
	protected int maxAccuracyDelta = 200;
	
	/**
	   20 meters  
	      The farthest a new fix may be from the current best location to still
	    be accepted when nothing else makes it better.
	 */
	protected int maxDistance = 20;
	
	/**
	 * To filter out the invalid locations
	 * @param location
	 * @return
	 */
	public boolean isValidLocation(Location location){
		double currQuality = 0;
		boolean isValid = false;
		String gpsLocationProvider = LocationManager.GPS_PROVIDER;
		
		// Only fixes with both coordinates above zero can pass, so southern or western hemisphere
		// fixes, and zero coordinates, are always rejected.
		if (location.getLatitude() > 0 && location.getLongitude() > 0){
			// Location provider is GPS
			if (location.getProvider().equals(gpsLocationProvider)){
				currQuality = location.getAccuracy();
				// GPS fixes need accuracy under 150 m, other providers under 100 m; exactly 150 or
				// 100 is rejected.
				if(currQuality < 150) {
					isValid = true;
				}
			}
			// Any other location provider
			else {
				currQuality = location.getAccuracy();
				if(currQuality < 100) {
					isValid = true;
				}
			}
		}
		return isValid;
	}
	
	public boolean isBetterLocation(Location newLocation, Location currBestLocation) {
		if (newLocation == null) {
			// No new location can't be better
			return false;
		}
		if(!isValidLocation(newLocation)){
			return false;
		}
		if (currBestLocation == null) {
			// A new location is always better than no location
			return true;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = newLocation.getTime() - currBestLocation.getTime();
		// minTimeDelta is 60000 ms, e.g. a fix 61 s newer is significantly newer.
		boolean isSignificantlyNewer = timeDelta > minTimeDelta;
		boolean isSignificantlyOlder = timeDelta < -minTimeDelta;
		boolean isNewer = timeDelta > 0;

		// A fix that isn't newer is never better
		if (!isNewer) {
			return false;
		}

		/*
		 * If it's been more than minTimeDelta since the
		 * currBestLocation, use the new location because the user has likely moved.
		 */
		if (isSignificantlyNewer) {
			return true;
			/*
			 * If the new location is more than minTimeDelta older, it must be worse
			 */
		} else if (isSignificantlyOlder) {
			return false;
		}
		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (newLocation.getAccuracy() - currBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > maxAccuracyDelta;
		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(newLocation.getProvider(), currBestLocation.getProvider());
		
		// Determine location quality using a combination of timeliness and accuracy
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
		/*
		 * Otherwise accept the new location only if it isn't too far away
		 * */
		int distanceDelta = (int) newLocation.distanceTo(currBestLocation);
		boolean isTooFar = (isNewer && (distanceDelta > maxDistance));
		if(!isTooFar){
			return true;
		}
		
		return false;
	}
	
	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
}
