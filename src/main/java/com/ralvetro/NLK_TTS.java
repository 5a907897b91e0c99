/*
 * Speaks text through Android's TextToSpeech engine and reports progress through main.DoEvent,
 * tagged with the handle given at construction. The engine starts asynchronously: the constructor
 * creates it, and onInit later installs a completion listener and picks a locale for the device
 * language through setLanguage and findLocale. Play queues each text with an optional utterance
 * id. When the engine finishes an utterance, the listener turns the reserved id "@done@" into a
 * PLAY_FINISH event and any other id into PLAY_UTTERANCE carrying that id. myTTS becomes null
 * after an init error or Exit, and Play then reports PLAY_FINISH at once.
 */
package com.ralvetro;

import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NLK_TTS implements TextToSpeech.OnInitListener {
    TextToSpeech myTTS;
    /**
     * Passed back unchanged as the last argument of every DoEvent call.
     */
    long         handle;
    RalveTroActivity main;

    //************************************************************************************************
    // Class Constructor(nlk_handle)
    //************************************************************************************************

    public NLK_TTS(RalveTroActivity act,long h) {
        main    = act;
        handle  = h;
        // The engine is not usable until onInit runs later with its status; this object is the
        // init listener.
        myTTS   = new TextToSpeech(main,this);
    }

    //************************************************************************************************
    // Initialize Text to Speech Engine
    //************************************************************************************************

    public boolean Init() {
        // getEngines and getDefaultEngine exist from API level 14, so older versions skip the
        // logging; the method returns true either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {      // Android 4.0+ only
            List<TextToSpeech.EngineInfo> engines = myTTS.getEngines();
            for (int i=0;i<engines.size();i++) {
                TextToSpeech.EngineInfo engine = engines.get(i);
                RalveTroActivity.DebugLog("TTS Engine Name="+engine.name+" Label="+engine.label);
            }
            RalveTroActivity.DebugLog("TTS Default Engine Name="+myTTS.getDefaultEngine());
        }
        return true;
    }

    //************************************************************************************************
    // Shutdown TTS Engine ANd Free Resources
    //************************************************************************************************

    public void Exit() {
        // Stopping first discards queued speech. The listener is then detached before shutdown,
        // and myTTS is set to null so that later Play calls report PLAY_FINISH directly.
        Stop();
        if (myTTS!=null) {
            // The progress-listener API exists from API level 15; older versions use the
            // completed-listener API, matching the choice made in onInit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                myTTS.setOnUtteranceProgressListener(null);
            } else {
                myTTS.setOnUtteranceCompletedListener(null);
            }
            myTTS.shutdown();
            myTTS = null;
        }
    }

    //************************************************************************************************
    // Setup TTS Engine Options
    //************************************************************************************************

    public void setPitch(float Val) {                                                           // Set Pitch
        // NA
    }

    public void setSpeed(float Val) {                                                           // Set Spech Rate
        // NA
    }

    public void setVariance(float Val) {                                                        // Set Voice Variance
        // NA
    }

    public void setVoice(String name) {                                                         // Set Voice Name
        // NA
    }

    //************************************************************************************************
    // Play a Text string using current TTS Engine
    //************************************************************************************************

    public void Play(String str,String event,boolean flush) {
        if (myTTS!=null) {
            RalveTroActivity.DebugLog("Play Text:"+str+" Event:"+event+" Flush:"+String.valueOf(flush));
            HashMap<String, String> params = null;
            // flush does not clear the queue, since text is always added with QUEUE_ADD; it only
            // makes sure an id is attached so that a PLAY_FINISH follows this text. For example,
            // Play("Hi", "", true) speaks with id "@done@", while Play("Hi", "", false) attaches
            // no id.
            if ((flush==true) && (event.length()==0)) event="@done@";
            if (event.length()!=0) {
                params = new HashMap<String, String>();
                // The id goes in under the utteranceId key, and the engine hands it back to onDone
                // or onUtteranceCompleted.
                params.put("utteranceId", event);                                                   // If event was requested, add it to params
            }
            myTTS.speak(str,TextToSpeech.QUEUE_ADD, params);                                        // Speak text in TTS method
        } else {
            main.DoEvent("tts", "PLAY_FINISH", "", handle);                                         // For error situation we simulate finishing previous speak
        }
    }

    //************************************************************************************************
    // Stop TTS
    //************************************************************************************************

    public void Stop() {
        if (myTTS!=null) myTTS.stop();
    }

    //************************************************************************************************
    // Initialize Text to Speech Engine and set utterance listener
    //************************************************************************************************

    @Override
    public void onInit(int status) {
        if ((myTTS != null) & (status == TextToSpeech.SUCCESS)) {
            // Add UtteranceProgressListener
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                if (myTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onDone(String utteranceId) {
                        RalveTroActivity.DebugLog("UtteranceProgressListener :: onDone ="+utteranceId);
                        // The comparison ignores case, so any casing of "@done@" counts as the
                        // finish marker.
                        if (utteranceId.equalsIgnoreCase("@done@")) {
                            main.DoEvent("tts", "PLAY_FINISH", "", handle);
                        } else {
                            main.DoEvent("tts", "PLAY_UTTERANCE", utteranceId, handle);
                        }
                    }

                    @Override
                    public void onError(String utteranceId) {
                        // Errors are only logged, so a failed utterance sends no event.
                        RalveTroActivity.DebugLog("UtteranceProgressListener :: onError ="+utteranceId);
                    }

                    @Override
                    public void onStart(String utteranceId) {
                        RalveTroActivity.DebugLog("UtteranceProgressListener :: onStart ="+utteranceId);
                    }
                }) != TextToSpeech.SUCCESS) {
                    RalveTroActivity.DebugLog("TTS failed to add utterance progress listener");
                }
            } else {
                if (myTTS.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                    @Override
                    public void onUtteranceCompleted(String utteranceId) {
                        RalveTroActivity.DebugLog("onUtteranceCompleted:"+utteranceId);
                        if (utteranceId.equalsIgnoreCase("@done@")) {
                            main.DoEvent("tts", "PLAY_FINISH", "", handle);
                        } else {
                            main.DoEvent("tts", "PLAY_UTTERANCE", utteranceId, handle);
                        }
                    }
                }) != TextToSpeech.SUCCESS) {
                    RalveTroActivity.DebugLog("TTS failed to add utterance progress listener");
                }
            }

            Locale locTTS = Locale.getDefault();
            RalveTroActivity.DebugLog("TTS Finding language..."+locTTS.getLanguage());
            // Only the language code of the default locale is passed on, so findLocale chooses the
            // country rather than the device setting.
            setLanguage(locTTS.getLanguage());
        } else {
            // Only ERROR clears myTTS; any other unsuccessful status leaves the engine object in
            // place.
            if (status == TextToSpeech.ERROR) {
                RalveTroActivity.DebugLog("Sorry! TTS Failed");
                myTTS = null;
            }
        }
    }

    //************************************************************************************************
    // Set Language Utility Function
    //************************************************************************************************

    public Locale findLocale(String lang) {
        // Locales are scanned in the order the platform lists them and matched on language code
        // alone. The first one the engine can speak at least at language level is returned. For
        // lang "es" with es_ES listed before es_US, a LANG_MISSING_DATA for es_ES is logged and
        // the scan moves on to es_US. Null means no listed locale fits.
        Locale [] list = Locale.getAvailableLocales();
        for (int i=0;i<list.length;i++) {
            try {
                if (list[i].getLanguage().compareTo(lang)==0) {
                    switch (myTTS.isLanguageAvailable(list[i])) {
                        case TextToSpeech.LANG_MISSING_DATA:
                            RalveTroActivity.DebugLog("TTS Language MISSING DATA:"+list[i].getDisplayLanguage()+" ("+list[i].getDisplayCountry()+")Lang:"+list[i].getLanguage());
                            break;
                        case TextToSpeech.LANG_NOT_SUPPORTED:
                            RalveTroActivity.DebugLog("TTS Language NOT Supported:"+list[i].getDisplayLanguage()+" ("+list[i].getDisplayCountry()+")Lang:"+list[i].getLanguage());
                            break;
                        case TextToSpeech.LANG_AVAILABLE:                                           // Language is available but not country neither variant
                        case TextToSpeech.LANG_COUNTRY_AVAILABLE:                                   // Language available but variant no
                        case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:                               // Full Language
                            return list[i];
                    }
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    public boolean setLanguage(String lang) {
        if (myTTS!=null) {
            // Returns false when the engine is gone or no locale matches; true means a matching
            // locale was found and handed to the engine.
            Locale loc_found = findLocale(lang);
            if (loc_found!=null) {
                RalveTroActivity.DebugLog("TTS Language Supported:"+loc_found.getDisplayLanguage()+" ("+loc_found.getDisplayCountry()+")Lang:"+loc_found.getLanguage());
                myTTS.setLanguage(loc_found);
                return true;
            }
        }
        return false;
    }


}
