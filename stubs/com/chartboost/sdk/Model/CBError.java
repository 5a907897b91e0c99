package com.chartboost.sdk.Model;

/** STAND-IN for Chartboost's error kinds. */
public class CBError
{
    public enum CBImpressionError { INTERNAL, NO_AD_FOUND, SESSION_NOT_STARTED }
}
