package com.ralvetro;

/**
 * Base of the bridges that follow the activity's pause and resume. RalveTroActivity calls these on
 * every object in its onPauseResumeListenerList; a bridge overrides only what it needs.
 */
public class OnPauseResumeListener
{
    public void OnPause()
    {
    }

    public void OnResume()
    {
    }
}
