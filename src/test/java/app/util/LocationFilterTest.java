/*
 * Tests LocationFilter under Robolectric, which lets the tests build real
 * android.location.Location objects. Each case feeds hand-made fixes and checks only the yes/no
 * answers of isValidLocation and isBetterLocation, so the filter's limits are pinned here by
 * example.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationFilterTest {

    /**
     * Sets only the fields the filter is asked about; speed, bearing and altitude stay unset.
     */
    private static Location fix(String provider, double lat, double lon, float accuracy, long time) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setTime(time);
        return l;
    }

    @Test
    public void validityDependsOnHemisphereAndProviderAccuracy() {
        LocationFilter filter = new LocationFilter();
        String gps = LocationManager.GPS_PROVIDER;
        // Expected results: a GPS fix at the first CoordinateData point with accuracy 149 passes.
        // A GPS fix at 41.8, 123.4 with accuracy 150 fails, a "network" fix there at 120 fails,
        // and a southern-hemisphere point fails even at accuracy 5.
        assertTrue(filter.isValidLocation(fix(gps, CoordinateData.latitudes[0], CoordinateData.longitudes[0], 149, 0)));
        assertFalse(filter.isValidLocation(fix(gps, 41.8, 123.4, 150, 0)));
        assertFalse(filter.isValidLocation(fix("network", 41.8, 123.4, 120, 0)));
        assertFalse(filter.isValidLocation(fix(gps, -33.8, 151.2, 5, 0)));
    }

    @Test
    public void driftIsRejectedUnlessTheFixIsNewerAndCloseOrBetter() {
        LocationFilter filter = new LocationFilter();
        String gps = LocationManager.GPS_PROVIDER;
        Location best = fix(gps, CoordinateData.latitudes[0], CoordinateData.longitudes[0], 10, 100_000);
        // With no current best, any fix is taken.
        assertTrue(filter.isBetterLocation(best, null));
        // Time 90_000 is older than best's 100_000, so the more accurate 5 m fix is still refused;
        // at 200_000 a fix of accuracy 60 is taken.
        assertFalse(filter.isBetterLocation(fix(gps, 41.8, 123.4, 5, 90_000), best));
        assertTrue(filter.isBetterLocation(fix(gps, 41.8, 123.4, 60, 200_000), best));
        // Both network fixes are newer (110_000) and less accurate than best. The one 0.01 degrees
        // of latitude away is refused, while the one at the second CoordinateData point is
        // accepted.
        Location far = fix("network", CoordinateData.latitudes[0] + 0.01, CoordinateData.longitudes[0], 60, 110_000);
        assertFalse(filter.isBetterLocation(far, best));
        Location near = fix("network", CoordinateData.latitudes[1], CoordinateData.longitudes[1], 60, 110_000);
        assertTrue(filter.isBetterLocation(near, best));
    }
}
