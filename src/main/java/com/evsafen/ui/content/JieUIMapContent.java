/*
 * Abstract map screen content that inflates the map layout, stops the activity's app bar from
 * being dragged, and waits for the SupportMapFragment to hand over a GoogleMap asynchronously.
 * When the map arrives it turns on the my-location layer once both location permissions are
 * granted. It then routes marker and info-window taps to the abstract clickMarker and
 * clickInfoWindow, and finally calls the subclass's initMap. Markers added through addMarker are
 * also kept in markerList with a tag, so getMarker can find them and showAllMarkers can frame
 * them. setMapPadding, moveTo and addMarker print a notice and do nothing while googleMap is null,
 * and removeAllMarkers silently skips. The other helpers use googleMap directly, so they belong in
 * initMap or later.
 */
package com.evsafen.ui.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public abstract class JieUIMapContent extends JieUIContent {
    /**
     * Markers this class created, in insertion order; removeAllMarkers replaces the list together
     * with clearing the map, so getMarker never returns a marker that is no longer shown.
     */
    private ArrayList<Marker> markerList = new ArrayList<>();
    protected GoogleMap googleMap = null;

    /**
     * True when the most recent camera move was started by a user gesture; only the idle listener
     * installed by addMoveCallback reads it.
     */
    private boolean isMoved = false;

    @Override
    protected int getContentViewSource() {
        return R.layout.jie_ui_layout_map;
    }

    @Override
    protected void initView(View view) {
        //		停用 AppBar 拖曳
        setUpAppBarLayoutBehavior();

        //		初始化地圖
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
        // The map fragment comes from the layout returned by getContentViewSource; if it is
        // absent, no map callback is registered and initMap is never called.
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @SuppressLint("MissingPermission")
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    JieUIMapContent.this.googleMap = googleMap;
                    // setMyLocationEnabled needs location permission at runtime, so the layer is
                    // enabled right away only when both coarse and fine permissions are already
                    // granted.
                    if (EvsaFenTools.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && EvsaFenTools.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        JieUIMapContent.this.googleMap.setMyLocationEnabled(true);
                    } else {
                        // Otherwise location is requested through JieLocationTools, and both
                        // permissions are checked again in onSuccess before enabling the layer,
                        // because the grant may still be missing when a result arrives.
                        JieLocationTools.getLocation(new JieResponse() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onSuccess(Object result, JiePassObject passObject) {
                                if (EvsaFenTools.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && EvsaFenTools.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    JieUIMapContent.this.googleMap.setMyLocationEnabled(true);

                                    // A result equal to the string changedLocation stops further
                                    // JieLocationTools updates; any other result leaves them
                                    // running.
                                    if (result.equals("changedLocation")) {
                                        JieLocationTools.stopUpdate();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String message, JiePassObject passObject) {

                            }
                        });
                    }
                    // UI settings and listeners are applied before initMap, so subclasses find
                    // them already in place.
                    JieUIMapContent.this.googleMap.getUiSettings().setZoomControlsEnabled(true);
                    JieUIMapContent.this.googleMap.getUiSettings().setMapToolbarEnabled(false);
                    JieUIMapContent.this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            clickMarker(marker);
                            // Returning false keeps the map's default marker handling, so the
                            // camera still moves to the marker and its info window opens in
                            // addition to clickMarker.
                            return false;
                        }
                    });
                    JieUIMapContent.this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            clickInfoWindow(marker);
                        }
                    });
                    // Called last, after googleMap is stored, so every helper in this class works
                    // from the subclass's initMap.
                    initMap();
                }
            });
        }
    }


    /**
     * Padding is in pixels and shifts the map's visible area, controls and camera centre inward
     * from each edge.
     */
    public void setMapPadding(int left, int top, int right, int bottom) {
        if (googleMap != null) {
            googleMap.setPadding(left, top, right, bottom);
        } else {
            JiePrint.print("地圖尚未初始化完成");
        }
    }

    private void setUpAppBarLayoutBehavior() {
        // The app bar's layout params are cast to CoordinatorLayout.LayoutParams, so the
        // activity's appBarLayout must sit in a CoordinatorLayout.
        CoordinatorLayout.LayoutParams appBarLayoutParams = (CoordinatorLayout.LayoutParams) activity.appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        // A fresh Behavior whose drag callback always refuses means touches on the app bar never
        // drag it; everything else about the behavior stays default.
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });
        appBarLayoutParams.setBehavior(behavior);
        // Setting the params back on the view is what applies the replaced behavior.
        activity.appBarLayout.setLayoutParams(appBarLayoutParams);
    }

    /**
     * Built from the camera target's latitude and longitude; needs googleMap to be ready.
     */
    public JieLocation getCenterLocation() {
        return new JieLocation(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude);
    }

    /**
     * Shortcut that jumps, without animation, to zoom level 16.
     */
    public void moveTo(JieLocation jieLocation) {
        moveTo(jieLocation, 16, false);
    }

    /**
     * Centres the camera on the location at the given zoom; animateCamera eases there over time,
     * moveCamera jumps at once.
     */
    public void moveTo(JieLocation jieLocation, int zoom, boolean animation) {
        if (googleMap != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(jieLocation.lat, jieLocation.lng), zoom);
            if (animation) {
                googleMap.animateCamera(cameraUpdate);
            } else {
                googleMap.moveCamera(cameraUpdate);
            }
        } else {
            JiePrint.print("地圖尚未初始化完成");
        }
    }

    /**
     * Uses whatever JieLocationTools.userLocation holds at the moment of the call.
     */
    public void moveToUserLocation(int zoom, boolean animation) {
        moveTo(JieLocationTools.userLocation, zoom, animation);
    }

    /**
     * The JieLocation doubles as the marker's tag, so getMarker with an equal location returns
     * this marker; the snippet is the distance and walking time from the user's location to this
     * one.
     */
    public void addMarker(JieLocation jieLocation) {
        addMarker(JieResource.getCircleMapMarkerBitmap(jieLocation.iconResource, jieLocation.color),
                jieLocation.name,
                JieLocationTools.getDistanceAndWalkTimeStringBetween(JieLocationTools.userLocation.lat, JieLocationTools.userLocation.lng, jieLocation.lat, jieLocation.lng),
                jieLocation,
                jieLocation);
    }

    public void addMarker(Bitmap bitmap, String title, String snippet, JieLocation position, Object tag) {
        if (googleMap != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            markerOptions.title(title);
            // A null or empty snippet is left off, so the info window shows only the title.
            if (snippet != null && !snippet.equals("")) {
                markerOptions.snippet(snippet);
            }
            markerOptions.position(new LatLng(position.lat, position.lng));
            Marker marker = googleMap.addMarker(markerOptions);
            // When addMarker returns null, nothing is tagged or tracked.
            if (marker != null) {
                marker.setTag(tag);
                markerList.add(marker);
            }
        } else {
            JiePrint.print("地圖尚未初始化完成");
        }
    }

    public abstract void clickMarker(Marker marker);

    public abstract void clickInfoWindow(Marker marker);

    /**
     * Linear search in insertion order comparing tags with equals; returns the first match, or
     * null when nothing matches or markers were cleared.
     */
    public Marker getMarker(Object tag) {
        for (Marker marker : markerList) {
            if (marker.getTag() != null && marker.getTag().equals(tag)) {
                return marker;
            }
        }
        return null;
    }

    public void showAllMarkers(boolean animation) {
        // The bounds grow to enclose each tracked marker; at least one marker is needed, since
        // LatLngBounds.Builder cannot build empty bounds.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markerList) {
            builder.include(marker.getPosition());
        }
        LatLngBounds latLngBounds = builder.build();
        if (animation) {
            // With padding 0 the outermost markers can sit right on the map edges.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
        }
    }

    public void removeAllMarkers() {
        if (googleMap != null) {
            // clear removes every marker, polyline and overlay from the map, not only the markers
            // tracked here.
            googleMap.clear();
            markerList = new ArrayList<>();
        }
    }

    /**
     * Points are joined in list order and the width is in pixels; the line is not tracked, so only
     * removeAllMarkers takes it off the map.
     */
    public void drawPolyline(ArrayList<JieLocation> locationList, int color, int width) {
        PolylineOptions polylineOptions = new PolylineOptions();
        for (JieLocation jieLocation : locationList) {
            polylineOptions.add(new LatLng(jieLocation.lat, jieLocation.lng));
        }
        polylineOptions.color(color);
        polylineOptions.width(width);
        googleMap.addPolyline(polylineOptions);

    }

    public void addMoveCallback(final JieCallback callback) {
        // Setting these listeners replaces any earlier ones, so only the callback from the latest
        // call stays active.
        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // A gesture marks the move as user-driven; API and developer animations, such as
                // those from moveTo, reset the flag so programmatic moves never trigger the
                // callback.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    isMoved = true;
                } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
                    isMoved = false;
                } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
                    isMoved = false;
                }
            }
        });
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Example: the user drags the map, the flag becomes true, and when the camera
                // settles the callback receives the new centre; after a later moveTo the flag is
                // false and the callback stays silent.
                if (isMoved) {
                    callback.onComplete(getCenterLocation());
                }
            }
        });
    }

    public abstract void initMap();
}
