package com.at.mobilenumbertracker.mobilelocationtracker.locartion;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.at.mobilenumbertracker.mobilelocationtracker.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

/**
 * Geocodes the place name from the "locationmap" extra and marks it on the map.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    String stateName;

    LatLng location;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Throws if the intent carries no extras at all. A missing key leaves stateName null.
        stateName = getIntent().getExtras().getString("locationmap");

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Needs a SupportMapFragment with id map in the layout. onMapReady runs later, once the
        // map is ready.
        mapFragment.getMapAsync(this);
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * The location name passed in the intent is geocoded and a marker is placed
     * at the last found address that has coordinates.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        if (Geocoder.isPresent()){
            try {

                Geocoder gc = new Geocoder(this);

                // Asks for at most 5 matches. An IOException leaves no position.
                List<Address> addresses= gc.getFromLocationName(stateName, 5); // get the found Address Objects

                // Each match with both coordinates overwrites the previous one, so the marker goes
                // on the last such match, not the first.
                for(Address a : addresses){
                    if(a.hasLatitude() && a.hasLongitude()){
                        location =new LatLng(a.getLatitude(), a.getLongitude());
                    }
                }

            } catch (IOException ex) {
                // Geocoding failed; the marker is placed only if a position is known
            }}
        // Still null when no geocoder is present, the lookup failed, or no match had coordinates.
        // The map then keeps its default view with no marker.
        if (location == null) {
            return;
        }
        mMap.addMarker(new MarkerOptions().position(location).title(stateName));
        // The camera centers first, then animates to zoom level 6 around that point.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
        mMap.animateCamera( CameraUpdateFactory.zoomTo( 6.0f ) );


    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
