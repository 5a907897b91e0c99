/*
 * Keeps the device's last known latitude, longitude and altitude, read from the fused location
 * provider. Each getter starts a new asynchronous fetch but returns the value stored by an earlier
 * one, so the first reads return 0.0 until a fix has arrived.
 */
package com.ralvetro;

import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

public class NLK_LocationManager {
    RalveTroActivity main;
    double            longitude;
    double            latitude;
    double            altitude;


    NLK_LocationManager(RalveTroActivity Act) {
        main = Act;
        longitude = 0.0;
        latitude  = 0.0;
        altitude  = 0.0;
        updateLocation();
    }

    public void updateLocation() {

        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(main);
        if (fusedLocationClient!=null) {
            // The success callback runs later on the activity; a null location, as when no fix is
            // cached, leaves the previous values in place.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(main, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                latitude  = location.getLatitude();
                                longitude = location.getLongitude();
                                altitude  = location.getAltitude();
                            }
                        }
                    });
        }

    }

    /**
     * Returns the cached value; the request started here only affects later calls.
     */
    double GetLatitude() {
        updateLocation();
        return latitude;
    }

    double GetLongitude() {
        updateLocation();
        return longitude;
    }

    double GetAltitude() {
        updateLocation();
        return altitude;
    }
}
