/*
 * Supplies a custom AMap info window for each marker, chosen by the marker's title.
 * "establish_dogpark" inflates the dog-park layout. "other" inflates a card with scaled dimensions
 * that shows a gender label and an avatar loaded with Glide from the MyMarker attached to the
 * marker. Any other title, "place" included, leaves getInfoWindow returning null, and
 * getInfoContents always returns null.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.sylerix.staffy.walkthedog.customview.CircleImageView;
import com.sylerix.staffy.walkthedog.model.LocalData.MyMarker;
import com.sylerix.walkthedog.R;

import com.bumptech.glide.Glide;

import app.util.ImageUrlBuilder;
import app.util.ScreenScale;

public class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter {

    Context context;
    ScreenScale screenScale;

    public MarkerInfoWindowAdapter(Context context, ScreenScale screenScale) {

        this.context = context;
        this.screenScale = screenScale;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        // The cast requires every marker shown through this adapter to carry a MyMarker as its
        // object.
        MyMarker myMarker = (MyMarker) marker.getObject();
        View infoWindow = null;

        // This check sits outside the chain below, and a dog-park title matches neither "other"
        // nor "place", so the view inflated here is what gets returned.
        if (marker.getTitle().equals("establish_dogpark")) {

            // 狗公园
            infoWindow = LayoutInflater.from(context).inflate(R.layout.iw_dog_place, null);

        }
        if (marker.getTitle().equals("other")) {

            String gender = null;
            // "M" maps to 公 and "F" to 母. Any other code leaves gender null.
            if (myMarker.getmDogGender().equals("M")) {

                gender = "公";

            } else if (myMarker.getmDogGender().equals("F")) {

                gender = "母";
            }


            infoWindow = LayoutInflater.from(context).inflate(R.layout.iw_other, null);

            // The outer frame is 200 by 280 and the inner panel 170 by 250 design units, both
            // scaled to the screen by screenScale.
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(screenScale.scale(200), screenScale.scale(280));
            ((FrameLayout) infoWindow.findViewById(R.id.infowindow_other_main)).setLayoutParams(rlp);

            FrameLayout.LayoutParams olp = new FrameLayout.LayoutParams(screenScale.scale(170), screenScale.scale(250));
            ((LinearLayout) infoWindow.findViewById(R.id.infowindow_other_ll_main)).setLayoutParams(olp);

            TextView nameText = (TextView) infoWindow.findViewById(R.id.infowindow_tv_other_name);


            nameText.setText("陈豆豆");
            TextView otherGenderText = (TextView) infoWindow.findViewById(R.id.other_infpwindow_gender);

            otherGenderText.setText(gender);

            CircleImageView avatarView = (CircleImageView) infoWindow.findViewById(R.id.other_head);

            // 拼接url
            String url = ImageUrlBuilder.build(context, myMarker.getmDogAvater(), 100);
            Glide.with(context).load(url).into(avatarView);

        } else if (marker.getTitle().equals("place")) {


        }

        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {

        // Returning null means no separate contents view is supplied.
        return null;
    }
}
