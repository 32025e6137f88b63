/*
 * Keeps flat place markers and their shaded circles on the map in step with the latest list of
 * surrounding places. Each place not yet known gets a marker whose icon is built from nested
 * LinearLayouts showing a logo and, when users are present, a count. It also gets a MyMarker
 * holding its opening times and a PlaceCircle linked to it by the place id. For places that drop
 * out of the list, the markers and circles are taken off the map. The caller's id, marker and
 * circle lists are edited in place and handed back in an AddPlace.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sylerix.staffy.walkthedog.model.AddPlace;
import com.sylerix.staffy.walkthedog.model.BaseModel.Place;
import com.sylerix.staffy.walkthedog.model.LocalData.MyMarker;
import com.sylerix.staffy.walkthedog.model.PlaceCircle;
import com.sylerix.staffy.walkthedog.model.SurroundingPlaces;
import com.sylerix.walkthedog.R;

import java.util.ArrayList;
import java.util.List;

public class PlaceMarkers {

    /**
     * Everything is built synchronously, so a new marker is already in markersPlace when the
     * removal pass runs. markersOld holds earlier markers, and any of them that sits on exactly
     * the coordinates of a new place is taken off the map.
     */
    public static AddPlace updatePlaceMarkers(final AMap aMap, final ScreenScale screen, SurroundingPlaces surroundingPlaces, List<String> markersPlaceId, List<Marker> markersPlace, final Context context, ArrayList<PlaceCircle> arrCircle, List<Marker> markersOld) {
        ArrayList<String> placeIds = new ArrayList<>();
        placeIds.clear();
        ArrayList<Place> places = surroundingPlaces.getSurroundingPlaces();

        for (int i = 0; i < places.size(); i++) {

            // Double.valueOf throws on non-numeric coordinates, which stops the update with the
            // earlier places already added.
            final Double walk_lat_place = Double.valueOf(places.get(i).getLat());
            final Double walk_lon_place = Double.valueOf(places.get(i).getLon());
            final LatLng placeLatLng = new LatLng(walk_lat_place, walk_lon_place);
            final LatLng startLatLng = new LatLng(walk_lat_place, walk_lon_place);
            placeIds.add(places.get(i).getId());
            if(markersPlaceId.contains(places.get(i).getId())){

                for(int j=0;j<markersPlace.size();j++){
                    if(markersPlace.get(j).getSnippet().equals(places.get(i).getId())){
                    }
                }
            }
            else {
                // The id is recorded first, so if the same place appears again later in the list
                // it is treated as known.
                markersPlaceId.add(places.get(i).getId());
                MarkerOptions markerOption = new MarkerOptions();
                // A flat marker lies on the map surface. Anchor 0.5,0.5 centres the icon on the
                // place, which is also the circle's centre, and zIndex 10 keeps it under the dog
                // markers at 30.
                markerOption.setFlat(true);
                markerOption.anchor(0.5f,0.5f);
                markerOption.zIndex(10);
                markerOption.title("palce_detail");
                // The snippet holds the place id; the removal pass and the circle lookup match on
                // it.
                markerOption.snippet(places.get(i).getId());
                markerOption.position(placeLatLng);
                for(int j=0;j<markersOld.size();j++){
                    // Coordinates are compared exactly. Only the map marker is removed, and its
                    // entry stays in markersOld.
                    if(placeLatLng.latitude==markersOld.get(j).getPosition().latitude&&placeLatLng.longitude==markersOld.get(j).getPosition().longitude){
                        markersOld.get(j).remove();
                    }
                }
                // Integer.valueOf throws NumberFormatException on a non-numeric user count.
                int num = Integer.valueOf(places.get(i).getUser_count());
                int line = 2;
                // For num 0, windowHeight is 346 and y = 256 + 173 = 429, so the y offset is
                // scale(297). For any other count, windowHeight is 534 and y = 534 + 267 = 801,
                // giving scale(556). x is always scale(200).
                int windowHeight = 346 + ((num==0)?0:line)*94;
                int x = 200;
                int y = windowHeight + windowHeight/2;
                y = num==0?(windowHeight-90) + windowHeight/2:y;
                markerOption.setInfoWindowOffset(screen.scale(x),screen.scale((int)(y/1.44)));

                LinearLayout linearLayout = new LinearLayout(context);
                // Number block, logo and title, left to right.
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout linearLayout_Pic_number = new LinearLayout(context);
                linearLayout_Pic_number.setBackgroundResource(R.mipmap.dog_park_logo_title_bg);
                // The number block has no children and is INVISIBLE, so it still takes up its
                // background's space; with a zero count it is set to GONE below and takes none.
                linearLayout_Pic_number.setVisibility(View.INVISIBLE);
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.mipmap.dog_park_logo);
                LinearLayout  linearLayout_Title = new LinearLayout(context);
                linearLayout_Title.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout_Title.setBackgroundResource(R.mipmap.dog_park_logo_title_bg);

                TextView textView_number = new TextView(context);
                textView_number.setText(places.get(i).getUser_count());
                textView_number.setTextColor(context.getResources().getColor(R.color.main_font_green));
                // With nobody at the place, only the logo is left in the icon.
                if(Integer.valueOf(places.get(i).getUser_count())==0){
                    linearLayout_Pic_number.setVisibility(View.GONE);
                    linearLayout_Title.setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams param_Pic_number = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param_Pic_number.rightMargin = screen.scale(10);
                linearLayout_Pic_number.setLayoutParams(param_Pic_number);

                ImageView imageView_title = new ImageView(context);
                imageView_title.setImageResource(R.mipmap.dog_park_logo_title);
                LinearLayout.LayoutParams param_Title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param_Title.leftMargin = screen.scale(10);
                linearLayout_Title.setLayoutParams(param_Title);
                LinearLayout.LayoutParams param_logo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param_logo.gravity = Gravity.CENTER_VERTICAL;
                param_logo.leftMargin = screen.scale(20);
                imageView_title.setLayoutParams(param_logo);

                LinearLayout.LayoutParams param_Pic_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param_Pic_title.gravity = Gravity.CENTER_VERTICAL;
                param_Pic_title.leftMargin = screen.scale(10);
                textView_number.setLayoutParams(param_Pic_title);

                linearLayout_Title.addView(imageView_title);
                linearLayout_Title.addView(textView_number);
                linearLayout.addView(linearLayout_Pic_number);
                linearLayout.addView(imageView);
                linearLayout.addView(linearLayout_Title);
                // fromView turns the assembled layout into the marker's bitmap icon.
                BitmapDescriptor bitmapDescriptorPlace = BitmapDescriptorFactory.fromView(linearLayout);
                markerOption.icon(bitmapDescriptorPlace);
                final Marker placeMarker = aMap.addMarker(markerOption);
                MyMarker myMarker = new MyMarker();
                myMarker.setmStartLatLng(startLatLng);
                myMarker.setWeek_start(places.get(i).getWeek_start()+"");
                myMarker.setWeek_end(places.get(i).getWeek_end()+"");
                myMarker.setTime_start(places.get(i).getTime_start());
                myMarker.setTime_end(places.get(i).getTime_end());
                myMarker.setName(places.get(i).getSurrounding());
                myMarker.setPlaceId(places.get(i).getId());
                myMarker.setmTag("surround_place_test");
                myMarker.setSurrounding(places.get(i).getSurrounding());
                if(num==0){
                    myMarker.setmNoDog("0");
                }
                else {
                    myMarker.setmNoDog("1");
                }
                placeMarker.setObject(myMarker);
                placeMarker.setPerspective(true);
                markersPlace.add(placeMarker);
                // Each circle is stored with the place id so it can be found and removed along
                // with its marker later.
                final Circle circle = aMap.addCircle(new CircleOptions()
                        .center(new LatLng(placeLatLng.latitude,placeLatLng.longitude))
                        .radius(25)
                        .strokeColor(context.getResources().getColor(R.color.trans_green)) //边框
                        .fillColor(context.getResources().getColor(R.color.trans_green))//内部填充
                        .strokeWidth(0));
                PlaceCircle circlePlace = new PlaceCircle();
                circlePlace.setCircle(circle);
                circlePlace.setCircleId(places.get(i).getId());
                arrCircle.add(circlePlace);
            }
        }
        // Markers whose snippet is in goneIds are taken off the map below.
        List<String> goneIds = ColorUtil.idsToRemove(markersPlaceId,placeIds);
        // Debug output of the incoming ids, the known ids and the ids to remove.
        LogUtils.logDebug("qwecreattest"+placeIds.toString());
        LogUtils.logDebug("qwecreattest"+markersPlaceId.toString());
        LogUtils.logDebug("qwecreattest"+goneIds.toString());
        // Only the map objects and the markersPlaceId entry are removed here; the Marker stays in
        // markersPlace and the PlaceCircle stays in arrCircle.
        for(int j=0;j<markersPlace.size();j++){
            if(goneIds.contains(markersPlace.get(j).getSnippet())){
                markersPlace.get(j).remove();
                markersPlaceId.remove(markersPlace.get(j).getSnippet());
                for(int k=0;k<arrCircle.size();k++){
                    // Every circle with a matching id is removed, so duplicates for one place are
                    // all cleared.
                    if(arrCircle.get(k).getCircleId().equals(markersPlace.get(j).getSnippet())){
                        LogUtils.logDebug("circle is " + arrCircle.get(k).getCircleId());
                        arrCircle.get(k).getCircle().remove();
                    }
                }
            }
        }
        // markersPlace and arrCircle are the caller's own lists, returned together with this
        // call's place ids.
        AddPlace addPlace = new AddPlace();
        addPlace.setPlaceId(placeIds);
        addPlace.setMarkersPlace(markersPlace);
        addPlace.setArrCircle(arrCircle);
        return addPlace;
    }
}
