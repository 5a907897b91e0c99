package com.google.android.gms.ads;

/** STAND-IN for Google Mobile Ads' banner sizes, in dp; a width of -1 is the full screen width. */
public class AdSize
{
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    final int width;
    final int height;

    AdSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
