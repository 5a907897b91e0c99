package com.chartboost.sdk.Libraries;

/** STAND-IN for Chartboost's logging levels. */
public class CBLogging
{
    public enum Level { NONE, INTEGRATION, ALL }
}
