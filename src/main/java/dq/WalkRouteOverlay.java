/*
 * Builds all map objects for one route in addToMap and keeps them in lists, so that removeFromMap,
 * zoomToSpan and setNodeIconVisibility can reach them later. Call addToMap exactly once, before
 * the other methods. polyline and points are filled only there, and a second call would append the
 * points again and add a second set of markers.
 */
package dq;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条步行路线：起点、终点标记，每一步起点的途经点标记，和整条路线的折线。
 */
public class WalkRouteOverlay implements RouteOverlayControl {

    private final AMap aMap;
    private final WalkPath walkPath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    /**
     * The whole route in drawing order: the start, every step's points, then the end; the polyline
     * and zoomToSpan both read it.
     */
    private final List<LatLng> points = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Holds only the step markers, kept apart so their visibility can switch on its own; they are
     * also copied into markers so they get removed.
     */
    private final List<Marker> nodeMarkers = new ArrayList<>();
    private Polyline polyline;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint target) {
        this.aMap = aMap;
        this.walkPath = walkPath;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(target);
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public void addToMap() {
        points.add(startPoint);
        for (WalkStep step : walkPath.getSteps()) {
            // One marker goes at each step's first point, so a 5-step path gets 5 step markers
            // besides the start and end markers.
            nodeMarkers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(step.getPolyline().get(0)))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
            for (LatLonPoint point : step.getPolyline()) {
                points.add(toLatLng(point));
            }
        }
        points.add(endPoint);
        // The line joins startPoint and endPoint to the step points directly, even where they do
        // not coincide.
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(18f).color(Color.rgb(0x33, 0x99, 0xff)));
        markers.add(aMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        markers.add(aMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
        markers.addAll(nodeMarkers);
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        polyline.remove();
    }

    /**
     * 把镜头移到能看到整条路线的位置
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // 100 is the padding in pixels between the route's bounds and the edge of the map.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    @Override
    public void setNodeIconVisibility(boolean visible) {
        for (Marker marker : nodeMarkers) {
            marker.setVisible(visible);
        }
    }
}
