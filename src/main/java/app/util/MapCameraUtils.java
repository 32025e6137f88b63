package app.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapCameraUtils {
	
	
	/**
	 * Animate camera to the marker's position; if the animation is cancelled,
	 * move the camera there directly.
	 * 
	 * @param map
	 *            the AMap
	 * @param marker
	 *            the Marker
	 */
	public static void animateCameraToMarker(final AMap map, final Marker marker) {
		// Targets zoom 18.751337, tilt 79.74066 degrees and bearing 0 over 1000 ms. onCancel jumps
		// to the same position without animating and reads the marker again, so it lands on the
		// marker's current position.
		map.animateCamera(CameraUpdateFactory.newCameraPosition( new CameraPosition(
				new LatLng(marker.getPosition().latitude,marker.getPosition().longitude),18.751337f,79.74066f,0)),1000,
				new AMap.CancelableCallback() {
					@Override
					public void onCancel() {
						map.moveCamera(CameraUpdateFactory.newCameraPosition( new CameraPosition(
								new LatLng(marker.getPosition().latitude,marker.getPosition().longitude),18.751337f,79.74066f,0)));
					}

					@Override
					public void onFinish() {
						
					}
				});
	}
	
	// Does nothing.
	public static void ignoreCoordinates(double locationX,double locationY){
	}
}
