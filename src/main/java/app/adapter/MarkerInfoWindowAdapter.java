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

/**
 * Builds map marker info windows, choosing the layout by marker title.
 */
public class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter {

    Context context;
    ScreenScale dpConverter;

    public MarkerInfoWindowAdapter(Context context, ScreenScale dpConverter) {

        this.context = context;
        this.dpConverter = dpConverter;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        MyMarker myMarker = (MyMarker) marker.getObject();
        View dogplace_infowindow = null;

        // Any title other than "establish_dogpark" or "other" returns null. The title must be
        // non-null.
        if (marker.getTitle().equals("establish_dogpark")) {

            // 狗公园
            dogplace_infowindow = LayoutInflater.from(context).inflate(R.layout.iw_dog_place, null);

        }
        if (marker.getTitle().equals("other")) {

            MyMarker mMarker = (MyMarker) marker.getObject();

            String gender = null;
            // Gender "M" shows 公 and "F" shows 母. Any other value leaves the gender text null.
            if (mMarker.getmDogGender().equals("M")) {

                gender = "公";

            } else if (mMarker.getmDogGender().equals("F")) {

                gender = "母";
            }


            dogplace_infowindow = LayoutInflater.from(context).inflate(R.layout.iw_other, null);

            // The outer frame is 200 by 280 dp and the inner panel 170 by 250 dp, both converted
            // to pixels by dpConverter.
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(dpConverter.scale(200), dpConverter.scale(280));
            ((FrameLayout) dogplace_infowindow.findViewById(R.id.infowindow_other_main)).setLayoutParams(rlp);

            FrameLayout.LayoutParams olp = new FrameLayout.LayoutParams(dpConverter.scale(170), dpConverter.scale(250));
            ((LinearLayout) dogplace_infowindow.findViewById(R.id.infowindow_other_ll_main)).setLayoutParams(olp);

            TextView nameText = (TextView) dogplace_infowindow.findViewById(R.id.infowindow_tv_other_name);


            nameText.setText("陈豆豆");
            TextView otherGenderText = (TextView) dogplace_infowindow.findViewById(R.id.other_infpwindow_gender);

            otherGenderText.setText(gender);

            CircleImageView avater = (CircleImageView) dogplace_infowindow.findViewById(R.id.other_head);

            // 拼接url
            String url = ImageUrlBuilder.build(context, mMarker.getmDogAvater(), 100);
            Glide.with(context).load(url).into(avater);

        } else if (marker.getTitle().equals("place")) {


        }

        return dogplace_infowindow;
    }

    @Override
    public View getInfoContents(Marker marker) {

        // Always null. Only getInfoWindow supplies views.
        return null;
    }
}
