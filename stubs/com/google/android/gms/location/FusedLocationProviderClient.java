package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

/** STAND-IN for Play services' fused location client: the last known GPS fix, else the network one. */
public class FusedLocationProviderClient
{
    private final Context context;

    FusedLocationProviderClient(Context context)
    {
        this.context = context;
    }

    public Task<Location> getLastLocation()
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // This task always succeeds, even with a null location; Play services' task can fail.
        return new Task<Location>(location);
    }
}
