/*
 * Creates, places and tracks AdMob banners and interstitials for RalveTroActivity and reports
 * their life cycle to the engine through DoEvent. Callers get an int handle from NewAd, fetch the
 * ad object with FindAd, and pass that object to DeleteAd or SetAdVisible. Each step that touches
 * views or the SDK is posted to main.mHandler, so results show up later on that handler's thread.
 * Init sets up the SDK and registers for the activity's pause/resume calls, and Exit undoes both
 * and drops the list.
 */
package com.ralvetro;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class NLK_AdMob extends OnPauseResumeListener
{
    /**
     * Static, so all instances share it and each constructor overwrites it with its own activity;
     * all listener events go out through it.
     */
    private static RalveTroActivity main;
    /**
     * The index is the handle NewAd returns; a slot holds null while its ad is being built or
     * after deletion, and the whole list is null once Exit's posted work has run.
     */
    private ArrayList<Object> adList; // AdView 또는 InterstitialAd
    /**
     * Passed with every DoEvent and used to look up this instance's ADVERTISING_KEY.
     */
    private long adver;

    final boolean TEST_MODE = false;

    
    /**
     * One listener per ad, holding the ad object and the caller's name, which the banner events
     * carry.
     */
    public class NLK_AdMobListener extends AdListener
    {
    	public Object ad;
    	public String name;
    	
    	public NLK_AdMobListener(Object ad, String name)	{
    		this.ad = ad;
    		this.name = name;
    	}
    	
        @Override
        public void onAdLoaded() {
            // An interstitial is shown as soon as it loads, with ENTER_FULLSCREEN sent first; both
            // kinds then report ADBANNER_RECEIVED with the name and a suffix ending in 0, while a
            // failed load below uses 1.
            RalveTroActivity.DebugLog("Engine_AdMob :: OnAdLoaded");
            
            
      	        // 전면광고 출력
      	        if(ad.getClass() == InterstitialAd.class) {
      	            ((InterstitialAd)ad).show();
      	            
              	        main.DoEvent("advertising", "ENTER_FULLSCREEN", "", adver);
            }
          	        main.DoEvent("advertising", "ADBANNER_RECEIVED", name + "|@I0", adver);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
        	RalveTroActivity.DebugLog("Engine_AdMob :: onAdFailedToLoad: " + String.valueOf(errorCode));

        	// The four AdRequest error codes map to text used only for the debug log; any other
        	// code logs a fallback text.
        	String log = ((errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) ? "Something happened internally; for instance, an invalid response was received from the ad server" :
						((errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) ? "The ad request was invalid; for instance, the ad unit ID was incorrect" :
						((errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) ? "The ad request was unsuccessful due to network connectivity" :
						((errorCode == AdRequest.ERROR_CODE_NO_FILL) ? "The ad request was successful, but no ad was returned due to lack of ad inventory" :
							"Uknown!"))));
        	RalveTroActivity.DebugLog(log);

        	if(ad.getClass() == InterstitialAd.class)
        	    main.DoEvent("advertising", "LEAVE_FULLSCREEN", "", adver);
      	
          	    main.DoEvent("advertising", "ADBANNER_RECEIVED", name + "|@I1", adver);
        }

        @Override
        public void onAdOpened() {
        	RalveTroActivity.DebugLog("Engine_AdMob :: onAdOpened");
        	
      	        // onAdOpened is reported to the engine as ADBANNER_CLICKED for banners and
      	        // interstitials alike.
      	        main.DoEvent("advertising", "ADBANNER_CLICKED", name, adver);
        }

        @Override
        public void onAdClosed() {
      	        RalveTroActivity.DebugLog("Engine_AdMob :: onAdClosed");
      	        
      	        // Closing an interstitial leaves full screen before the close event, matching the
      	        // ENTER_FULLSCREEN sent on load.
      	        if(ad.getClass() == InterstitialAd.class)
      	            main.DoEvent("advertising", "LEAVE_FULLSCREEN", "", adver);

      	        main.DoEvent("advertising", "ADBANNER_CLOSED", name, adver);
        }

        @Override
        public void onAdLeftApplication() {
        	RalveTroActivity.DebugLog("Engine_AdMob :: onAdLeftApplication");
        }
    }
    
    public NLK_AdMob(Activity main, long adver)
    {
        this.bInit = false;
        
    	// main must be a RalveTroActivity, since the cast throws ClassCastException for any other
    	// Activity; it writes the shared static field.
    	this.main = (RalveTroActivity)main;
    	this.adver = adver;
    	
        this.adList = new ArrayList<Object>();
    }
    
    boolean bInit;
    /**
     * Initialises the Mobile Ads SDK with this instance's ADVERTISING_KEY and adds this instance
     * to the activity's pause/resume listener list. It rebuilds the list if Exit has nulled it,
     * and always returns true.
     */
    public boolean Init()
    {
    	if(adList == null)
    		adList = new ArrayList<Object>();
    	
      	MobileAds.initialize(main, main.RalveTroAdvertisingGetString(adver, "ADVERTISING_KEY"));

        main.onPauseResumeListenerList.add(this);    	
    	
    	return true;
    }
    
    public void AddTestDevices(AdRequest.Builder builder)
    {
        // Test device ids are added only when DEBUG_MODE is non-zero.
        if(RalveTroActivity.DEBUG_MODE != 0)
        {
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder.addTestDevice("8364F0A6D8165C63A054B1E487102560");
            builder.addTestDevice("19EF4D612992CAB632F20C0D23803C49");
            builder.addTestDevice("7BD5B792849382409EA7A8E6821B5473");
        }
    }
    
    public int NewAd(final String id, final String name, final int align, final int type, final int w, final int h){
        // Returns the list size at call time and keeps that slot with a null at once, so each call
        // gets its own handle. The posted runnable puts the ad in it, so FindAd returns null for
        // this index until then.
        int nReturn = adList.size();
        adList.add(null);
    	
        // The ad is built on mHandler's thread, not on the caller's.
        main.mHandler.post(new Runnable(){
            @Override
            public void run()
            {
            	// type picks the format: 1 and 2 give SMART_BANNER, 3 gives an interstitial, and
            	// any other type matches w×h to a standard size; for example 300×250 gives
            	// MEDIUM_RECTANGLE, while an unmatched 320×100 keeps SMART_BANNER.
            	AdSize adSize = AdSize.SMART_BANNER;
            	boolean bInterstitial = false;
                
            	if(type == 1)
            	{
            		adSize = AdSize.SMART_BANNER;
            	}
            	else if(type == 2)
            	{
            		adSize = AdSize.SMART_BANNER;
            	}
            	else if(type == 3)
            	{
            		bInterstitial = true;
            	}
            	else
            	{
            		if(w == 320 && h == 50)
            			adSize = AdSize.BANNER;
            		else if(w == 300 && h == 250)
            			adSize = AdSize.MEDIUM_RECTANGLE;
            		else if(w == 468 && h == 60)
            			adSize = AdSize.FULL_BANNER;
            		else if(w == 728 && h == 90)
            			adSize = AdSize.LEADERBOARD;
            	}
            	
            	Object ad = null;
            	
      	        if(bInterstitial)
      	        {
                    InterstitialAd interstitial = new InterstitialAd(main);
                    ad = interstitial;
                    interstitial.setAdUnitId(id);
                    
                    AdRequest.Builder builder = new AdRequest.Builder();
                    AddTestDevices(builder);
                    
                    // Interstitials get no layout; onAdLoaded shows them when loading completes.
                    interstitial.setAdListener(new NLK_AdMobListener(ad, name));
                    
                    interstitial.loadAd(builder.build());
      	        }
      	        else
      	        {
	        	    AdView banner = new AdView(main);
	        	    
                    ad = banner;
                    banner.setAdUnitId(id);
                    banner.setAdSize(adSize);
                    
                    RelativeLayout layout = new RelativeLayout(main);
                    // The wrapper fills the whole content area, so its gravity can place the
                    // banner anywhere on screen.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                    
                    int gravity = 0;
                    // align is a bit mask: 0x01 left, 0x02 top, 0x04 right, 0x08 bottom, 0x10
                    // horizontal centre, 0x20 vertical centre; for example 0x12 places the banner
                    // top-centre.
                    if((align & 0x01) != 0)
                    	gravity |= Gravity.LEFT;
                    if((align & 0x02) != 0)
                    	gravity |= Gravity.TOP;
                    if((align & 0x04) != 0)
                    	gravity |= Gravity.RIGHT;
                    if((align & 0x08) != 0)
                    	gravity |= Gravity.BOTTOM;
                    if((align & 0x10) != 0)
                    	gravity |= Gravity.CENTER_HORIZONTAL;
                    if((align & 0x20) != 0)
                    	gravity |= Gravity.CENTER_VERTICAL;

                    layout.setGravity(gravity);
                    
                    layout.addView(banner);
                    layout.invalidate();
                    
                    // addContentView layers the wrapper over the existing content instead of
                    // replacing it, so the current content view stays underneath.
                    main.addContentView(layout, layoutParams);
                    
                    AdRequest.Builder builder = new AdRequest.Builder();
                    AddTestDevices(builder);
                    // The listener is set before loadAd so it receives the load result.
                    banner.setAdListener(new NLK_AdMobListener(ad, name));
                    banner.loadAd(builder.build());
      	        }
      	        
      	        // Filling the reserved slot makes the ad visible to FindAd and to the pause,
      	        // resume and visibility loops.
      	        adList.set(nReturn, ad);
            }
        });
        
    	return nReturn;
    }

    /**
     * Takes the ad object, for example from FindAd, not its index; nothing happens if mHandler is
     * null.
     */
    public void DeleteAd(final Object ad)
    {
        if(main.mHandler != null)
        {
            main.mHandler.post(new Runnable(){
                @Override
                public void run()
                {
                    if(adList != null)
                    {
                        // Only AdView entries are destroyed, with their layout; their slot is
                        // emptied, so every later ad keeps its handle. Interstitials stay in the list.
                        if(ad instanceof AdView)
                        {
                            AdView banner = (AdView)ad;

                            // The banner's parent is the wrapper layout NewAd added; it is removed
                            // from android.R.id.content after the banner is hidden and destroyed.
                            banner.setVisibility(View.INVISIBLE);
                            banner.destroy();
                            ((ViewGroup)main.findViewById(android.R.id.content)).removeView((View)banner.getParent());

                            int nIndex = adList.indexOf(ad);
                            if(nIndex >= 0)
                                adList.set(nIndex, null);
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Returns null for a negative or too-large index, for a slot whose ad is still being built or
     * was deleted, and once Exit has nulled the list.
     */
    public Object FindAd(int nIndex)
    {
    	Object ret = null;
    	
        if(adList != null)
        {
    		if(nIndex >= 0 && nIndex < adList.size())
    			ret = adList.get(nIndex);
        }
    	
    	return ret;
    }
    
    /**
     * Unregisters from pause/resume at once but tears the banners down later on mHandler; after
     * that the list is null, so FindAd returns null and the posted loops skip their work until
     * Init makes a new list.
     */
    public void Exit()
    {
        main.onPauseResumeListenerList.remove(this);    	
    	
        if(main.mHandler != null)
        {
            main.mHandler.post(new Runnable(){
                @Override
                public void run()
                {
                    // Interstitials are not destroyed here; only banners and their wrappers are
                    // torn down before every handle is dropped.
                    for(int i = 0; i < adList.size(); i++)
                    {
                        Object ad = adList.get(i);

                        if(ad instanceof AdView)
                        {
                            AdView banner = (AdView)ad;

                            banner.setVisibility(View.INVISIBLE);
                            banner.destroy();
                            ((ViewGroup)main.findViewById(android.R.id.content)).removeView((View)banner.getParent());
                        }
                    }

                    adList.clear();
                    adList = null;
                }
            });
        }
    }
    
    public void SetAdVisible(final Object ad, final boolean bVisible)
    {
        if(main.mHandler != null)
        {
            main.mHandler.post(new Runnable(){
                @Override
                public void run()
                {
                    // Compares the exact class, so only plain AdView objects change; interstitials
                    // and empty slots are ignored.
                    if (ad != null && ad.getClass() == AdView.class) {
                        AdView banner = (AdView)ad;

                        banner.setVisibility(bVisible ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Pauses every banner in the list on mHandler, skipping interstitials and empty slots; Init
     * registers this instance in the activity's onPauseResumeListenerList for these calls.
     */
    public void OnPause()
    {
        if(main.mHandler != null)
        {
            main.mHandler.post(new Runnable(){
                @Override
                public void run()
                {
                    if(adList != null)
                    {
                        for(int i = 0; i < adList.size(); i++)
                        {
                            Object ad = adList.get(i);

                            if (ad instanceof AdView)
                            {
                                AdView banner = (AdView) ad;
                                banner.pause();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Counterpart of OnPause: resumes each banner on mHandler.
     */
    public void OnResume()
    {
        if(main.mHandler != null)
        {
            main.mHandler.post(new Runnable(){
                @Override
                public void run()
                {
                    if(adList != null) {
                        for (int i = 0; i < adList.size(); i++) {
                            Object ad = adList.get(i);

                            if (ad instanceof AdView) {
                                AdView banner = (AdView) ad;
                                banner.resume();
                            }
                        }
                    }
                }
            });
        }
    }

    public void SetVisible(final boolean bVisible)
    {
        if(main.mHandler != null)
        {
            // SetAdVisible posts again, so each change takes effect one handler turn after this
            // loop, under SetAdVisible's rules for each slot.
            main.mHandler.post(new Runnable(){
                @Override
                public void run()
                {
                    if(adList != null)
                    {
                        for(int i = 0; i < adList.size(); i++)
                        {
                            Object ad = adList.get(i);

                            SetAdVisible(ad, bVisible);
                        }
                    }
                }
            });
        }
    }
}
