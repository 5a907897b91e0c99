package com.google.android.gms.location;

import android.app.Activity;

/** STAND-IN for Play services' fused location: a client that reads the device's LocationManager. */
public class LocationServices
{
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity)
    {
        return new FusedLocationProviderClient(activity);
    }
}
