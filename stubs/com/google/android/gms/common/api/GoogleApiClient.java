package com.google.android.gms.common.api;

/** STAND-IN for Play services' client: only whether it is connected. */
public class GoogleApiClient
{
    private boolean connected = false;

    public void connect()
    {
        connected = true;
    }

    public void disconnect()
    {
        connected = false;
    }

    public boolean isConnected()
    {
        return connected;
    }
}
