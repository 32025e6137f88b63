/*
 * Keeps the map's markers for nearby dogs in step with the latest list of surrounding users,
 * showing the first dog of each user. A dog already on the map gets a new target position, and a
 * background thread walks it there if its previous move has finished. A new dog's marker is
 * created only after Glide loads its avatar, then grown in by a short animation. Markers whose dog
 * is no longer reported are destroyed. The caller's id and marker lists are edited in place, and
 * the MyMarker attached to each marker holds the dog data and the finished flag that gates moves.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sylerix.staffy.walkthedog.customview.OtherDogMarkerView;
import com.sylerix.staffy.walkthedog.model.AddDogs;
import com.sylerix.staffy.walkthedog.model.BaseModel.Dog;
import com.sylerix.staffy.walkthedog.model.BaseModel.SurroundingUser;
import com.sylerix.staffy.walkthedog.model.LocalData.MyMarker;
import com.sylerix.staffy.walkthedog.model.SurroundingUsers;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

public class DogMarkers {
    /**
     * Returns an AddDogs holding this call's dog ids and the same markersWalk list it was given.
     * markersId and markersWalk are updated in place, so the caller must pass the same lists on
     * every call for existing dogs to be recognised.
     */
    public static AddDogs updateDogMarkers(final AMap aMap, final ScreenScale screen, SurroundingUsers surroundingUsers, List<String> markersId, List<Marker> markersWalk, final Context context) {

        ArrayList<String> dogIds = new ArrayList<>();
        dogIds.clear();
        final ArrayList<SurroundingUser> users = surroundingUsers.getSurroundingUsers();

        for (int i = 0; i < users.size(); i++) {
            // Only the first dog of each user is shown; a user with an empty dog list makes get(0)
            // throw.
            final String dog_uri = users.get(i).getDogs().get(0).getAvatar();
            final String lat = users.get(i).getLat();
            final String lon = users.get(i).getLon();
            final String dog_id = users.get(i).getDogs().get(0).getId();
            dogIds.add(dog_id);
            final String dog_gender = users.get(i).getDogs().get(0).getGender();
            final String nick = users.get(i).getDogs().get(0).getNick();
            // Double.valueOf throws NumberFormatException for text that is not a number, which
            // stops the whole update part way.
            final Double walk_lat = Double.valueOf(lat);
            final Double walk_lon = Double.valueOf(lon);
            final LatLng dogLatLng = new LatLng(walk_lat, walk_lon);
            // Same coordinates as dogLatLng; it is kept as the new marker's start position in
            // MyMarker.
            final LatLng startLatLng = new LatLng(walk_lat, walk_lon);
            if(markersId.contains(dog_id)){
                for(int j=0;j<markersWalk.size();j++){
                    // Every marker in markersWalk must carry a MyMarker as its object; markers
                    // built below set one before they are added.
                    MyMarker myMarker = (MyMarker) markersWalk.get(j).getObject();
                    if(myMarker.getmDogId().equals(dog_id)){
                        // The new move starts from where the marker is now, so a dog that was
                        // moved part way earlier does not jump back.
                        myMarker.setmStartLatLng(markersWalk.get(j).getPosition());
                        myMarker.setmEndLatLng(dogLatLng);
                        if(markersWalk.get(j).getPosition()==dogLatLng){
                            markersWalk.get(j).setPosition(dogLatLng);
                        }
                        else if(myMarker.getIsFinish()){
                            // A move starts only when the previous one has finished. Otherwise the
                            // new end is stored on MyMarker while the running thread keeps its old
                            // target, and a later update moves on from wherever the marker is by
                            // then.
                            myMarker.setIsFinish(false);
                            moveMarker(j,myMarker.getmStartLatLng(),myMarker.getmEndLatLng(),markersWalk);
                        }
                    }
                }

            }
            else {
                // The id is recorded before the avatar has loaded, so an update that arrives
                // sooner treats the dog as existing, finds no marker for it in markersWalk and
                // does nothing.
                markersId.add(dog_id);
                final MarkerOptions markerOption = new MarkerOptions();
                // The snippet holds the dog id; the removal pass below matches on snippets, not on
                // MyMarker ids.
                markerOption.snippet(dog_id);
                markerOption.setFlat(false);
                // A vertical anchor of 1.3 puts the coordinate below the icon's bottom edge, so
                // the icon sits above the point by 30% of its height.
                markerOption.anchor(0.5f, 1.3f);
                markerOption.title("other");
                // zIndex 30 draws dog markers above the place markers, which use 10.
                markerOption.zIndex(30.0f);
                markerOption.position(dogLatLng);
                // The avatar is requested at 100 design units scaled to this screen.
                String avatarUrl = ImageUrlBuilder.build(context, dog_uri, screen.scale(100));
                // 加载狗狗头像后生成标记
                Glide.with(context)
                        .load(avatarUrl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Runs once the avatar bitmap is ready. The view, map marker and
                                // MyMarker are built only here, so a load that never completes
                                // leaves no marker for the dog.
                                OtherDogMarkerView otherDogMarkerView = new OtherDogMarkerView(context, screen);
                                otherDogMarkerView.setmCirHead(resource);
                                otherDogMarkerView.setGender(dog_gender);
                                BitmapDescriptor bitmapDescriptorOther = BitmapDescriptorFactory.fromView(otherDogMarkerView);
                                markerOption.icon(bitmapDescriptorOther);
                                Marker dogmarker = aMap.addMarker(markerOption);
                                MyMarker myMarker = new MyMarker();
                                myMarker.setmStartLatLng(startLatLng);
                                myMarker.setIsFinish(true);
                                myMarker.setmDogGender(dog_gender);
                                myMarker.setmDogName(nick);
                                myMarker.setmDogAvater(dog_uri);
                                myMarker.setmDogId(dog_id);
                                myMarker.setmTag("moveMarker");
                                dogmarker.setObject(myMarker);
                                animateIconIn(dogmarker);
                                // The marker joins markersWalk only now, after the load, so the
                                // removal pass of the call that created it never sees it.
                                markersWalk.add(dogmarker);
                            }
                        });
            }

        }
        // Markers whose snippet is in the returned list are destroyed and taken out of
        // markersWalk, and their id is dropped from markersId.
        List<String> goneIds = ColorUtil.idsToRemove(markersId,dogIds);
        for(int i=0;i<markersWalk.size();i++){
            if(goneIds.contains(markersWalk.get(i).getSnippet())){
                markersWalk.get(i).destroy();
                // The snippet must be read here, before the marker leaves the list on the next
                // line.
                markersId.remove(markersWalk.get(i).getSnippet());
                // Removing at i and stepping i back stops the next marker, which has shifted into
                // slot i, from being skipped.
                markersWalk.remove(i--);
            }
        }
        AddDogs dogs = new AddDogs();
        dogs.setDogId(dogIds);
        dogs.setMarkersWalk(markersWalk);
        return dogs;
    }
    /**
     * Hides the marker, then through a Handler redraws its icon every 16 ms at a growing size for
     * 300 ms, and finally sets the original bitmap back at full size. The Handler uses the calling
     * thread's Looper, so this must run on a thread that has one, as the Glide callback above
     * does.
     */
    private static void animateIconIn(final Marker marker) {
        marker.setVisible(false);
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        // The original icon bitmap is kept for scaling on every frame and for the final restore.
        Bitmap bitmap = marker.getIcons().get(0).getBitmap();
        final int height = bitmap.getHeight();
        final int width = bitmap.getWidth();
        final Interpolator interpolator = new AccelerateInterpolator();
        final float durationInMs = 300;
        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            public void run() {
                elapsed = SystemClock.uptimeMillis() - start;

                // With the default AccelerateInterpolator, v is t squared. At 150 ms, t = 0.5 and
                // v = 0.25, so a 120×160 icon is drawn at 30×40.
                t = elapsed
                        / durationInMs;
                v = interpolator.getInterpolation(t);
                // t keeps growing past 1 after 300 ms, so v is clamped to full size.
                if (v > 1.0)
                    v = (float) 1.0;
                int realWidth = (int)(width * v);
                int realHeight = (int)(height * v);
                Bitmap theBitmap = null;

                // Early frames round to zero width or height and are skipped, so the marker stays
                // hidden until the first frame with a drawable size.
                if (realWidth > 0 && realHeight > 0 && !bitmap.isRecycled()) {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                            Bitmap.createScaledBitmap(bitmap, realWidth, realHeight, true)));
                    marker.setVisible(true);
                    ArrayList<BitmapDescriptor> descInMarker = marker.getIcons();
                    if(descInMarker != null && descInMarker.size() > 0)
                        theBitmap = marker.getIcons().get(0).getBitmap();
                }

                // Frames repeat until v reaches 1.
                if (v < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    // theBitmap is the icon read back from the marker on this last frame; it is
                    // recycled before the unscaled original is set again.
                    if (theBitmap != null && !theBitmap.isRecycled()) {
                        theBitmap.recycle();
                    }
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    marker.setVisible(true);
                }
            }
        });
    }

    /**
     * Steps marker i from start to end on a background thread, setting the position every 40 ms
     * until latitude passes the end, then marks it finished. The marker is taken from markersWalk
     * now, so later removals from the list do not change which marker moves.
     */
    public static void moveMarker(final int i, final LatLng mStartLatLng, final LatLng mEndLatLng, final List<Marker> markersWalk){

        // The marker is fetched here on the calling thread; the thread below works only on this
        // marker and its MyMarker.
        final Marker marker = markersWalk.get(i);
        marker.setVisible(true);
        new Thread() {
            @Override
            public void run() {
                MyMarker myMarker = (MyMarker) marker.getObject();
                marker.setPosition(mStartLatLng);
                // Points on the path satisfy latitude = slope × longitude + intercept, which the
                // longitude formula below solves. A slope of Double.MAX_VALUE is treated as a line
                // of constant longitude.
                double slope = ColorUtil.slope(mStartLatLng, mEndLatLng);//获取直线的k
                int lat_up = 0;//标记: 1表示起点纬度大于终点纬度
                if (mStartLatLng.latitude > mEndLatLng.latitude) {
                    lat_up = 1;
                }

                double intercept = ColorUtil.intercept(slope, mStartLatLng);//获取k、目标位置算出来的直线截距

                double xDistance = Math.abs(mStartLatLng.latitude - mEndLatLng.latitude);
                // Straight-line distance measured directly in degrees, with latitude and longitude
                // weighted equally.
                double distance = Math.sqrt((mStartLatLng.latitude - mEndLatLng.latitude) * (mStartLatLng.latitude - mEndLatLng.latitude) + (mStartLatLng.longitude - mEndLatLng.longitude) * (mStartLatLng.longitude - mEndLatLng.longitude));
                // One fortieth of the path; ColorUtil.stepX decides how much latitude that is per
                // step.
                double onceDistance = distance / 40;
                double stepX;
                // The loop subtracts stepX from the latitude on each step, so the sign chosen here
                // decides which way the latitude moves.
                if (lat_up != 0) {
                    stepX = ColorUtil.stepX(slope, onceDistance);
                } else {
                    stepX = ColorUtil.stepX(slope, onceDistance) * (-1);
                }
                // When start and end share a latitude, the marker is placed at the end at once and
                // marked finished, with no stepping.
                if (xDistance == 0) {
                    marker.setPosition(mEndLatLng);
                    myMarker.setIsFinish(true);
                }
                else {
                    double pLatitude = mStartLatLng.latitude;
                    LatLng pLatlng;
                    // Runs while pLatitude is still on the start side of the end. For example,
                    // start 30.00 and end 29.90 give lat_up 1; 30.00 > 29.90 gives 1 ^ 1 = 0, so
                    // stepping goes on until pLatitude is 29.90 or lower.
                    while( ((pLatitude > mEndLatLng.latitude ? 1 : 0)^lat_up) == 0){
                        if (slope != Double.MAX_VALUE) {
                            // Longitude is solved from the line for the current latitude.
                            pLatlng = new LatLng(pLatitude, (pLatitude - intercept) / slope);
                        }
                        else{
                            pLatlng = new LatLng(pLatitude, mStartLatLng.longitude);
                        }
                        marker.setPosition(pLatlng);
                        pLatitude -= stepX;
                        try {
                            // Each step lasts 40 ms; an interrupt only cuts that pause short, and
                            // the loop carries on.
                            Thread.sleep(40);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The flag lets the next update start a new move. The marker stays at the last
                    // step taken before its latitude crossed the end, which is where the next move
                    // begins.
                    myMarker.setIsFinish(true);
                }

            };
        }.start();
    }
}
