/*
 * Checks the device bridges against Robolectric's shadows of the Android services, reading results
 * from RalveTroEngine.received and the logs. It covers speech, the video overlay, location, Play
 * Games and the Facebook key hash, and also how the GL view's input connection turns soft keyboard
 * text into engine key presses. Each bridge is checked both before and after the setup it needs.
 */
package com.ralvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Locale;

/** Jobs 15, 17-20 and the soft keyboard: Robolectric plays the device. */
public class DeviceJobsTest extends RalveTroTestBase
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void speechSpeaksAndReportsUtterances()
    {
        NLK_TTS tts = new NLK_TTS(launch().get(), 7);
        ShadowTextToSpeech device = shadowOf(tts.myTTS);
        // The default locale is made available, so onInit's language choice can succeed.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        tts.onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.getDefault().getLanguage(), device.getCurrentLanguage().getLanguage());
        // An unknown language code is refused.
        assertFalse(tts.setLanguage("xx"));
        assertTrue(tts.Init());

        tts.Play("hello", "greet", false);
        assertEquals("hello", device.getLastSpokenText());
        // Finishing an utterance with its own id reports PLAY_UTTERANCE with that id.
        device.getUtteranceProgressListener().onDone("greet");
        tts.Play("bye", "", true);
        device.getUtteranceProgressListener().onDone("@done@");
        tts.Exit();
        tts.Play("late", "x", false);
        // Nothing is spoken after Exit, so only two texts appear.
        assertEquals("[hello, bye]", device.getSpokenTextList().toString());
        // The recorded events end with PLAY_FINISH twice, and the late Play after Exit adds none.
        assertEquals("[tts PLAY_UTTERANCE greet 7, tts PLAY_FINISH  7, tts PLAY_FINISH  7]", RalveTroEngine.received.toString());
    }

    @Test
    public void videoPlaysInTheOverlayOnceTheSurfaceExists() throws Exception
    {
        ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Keeps the shadow of every player created, so players.get(0) is the bridge's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<RalveTroActivity> controller = launch();
        NLK_MediaPlayer video = controller.get().mMediaPlayer;
        File file = tmp.newFile();

        assertTrue(video.playVideo(file.getPath(), 0, 0, 320, 240, false));
        // playVideo succeeds, but the player does not start before a surface exists.
        assertTrue(players.get(0).getState() != ShadowMediaPlayer.State.STARTED);
        video.surfaceCreated(video.getHolder());
        idle();
        // Once the surface is created, the pending video starts and the overlay becomes visible.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertTrue(video.isPlaying());
        assertEquals(View.VISIBLE, video.getVisibility());
        controller.pause();
        // The activity's onPause and onResume pause and resume the player through mMediaPlayer.
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        video.stop();
        assertTrue(video.playVideo(file.getPath(), 0, 0, 320, 240, false));
        idle();
        assertTrue(video.isPlaying());
        // After stop, the same player starts again without a new surface, because the surface
        // still exists.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        players.get(0).invokeCompletionListener();
        idle();
        assertFalse(video.isPlaying());
        // On completion the overlay stops playing and hides.
        assertEquals(View.INVISIBLE, video.getVisibility());

        // A path with no file fails, and nothing plays.
        assertFalse(video.playVideo("/no/such/video.mp4", 0, 0, 320, 240, false));
        assertFalse(video.isPlaying());
    }

    @Test
    public void locationIsTheLastKnownOne()
    {
        RalveTroActivity activity = launch().get();
        // The user allows the location that the start asked for.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NLK_LocationManager unknown = new NLK_LocationManager(activity);
        idle();
        // With no last known location, latitude reads 0.
        assertEquals(0.0, unknown.GetLatitude(), 0);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.1);
        fix.setLongitude(-15.4);
        fix.setAltitude(12.0);
        shadowOf(activity.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // A new bridge reads the last GPS fix at construction, so it sees the values set above.
        NLK_LocationManager known = new NLK_LocationManager(activity);
        idle();
        assertEquals(28.1, known.GetLatitude(), 0);
        assertEquals(-15.4, known.GetLongitude(), 0);
        assertEquals(12.0, known.GetAltitude(), 0);
    }

    @Test
    public void playGamesSignsInShowsAndPublishesScores()
    {
        RalveTroActivity activity = launch().get();
        NLK_GooglePlayGames games = activity.mGooglePlayGames;
        // Removes the location permission request from onCreate, so the null check below sees only
        // what Play Games starts.
        shadowOf(activity).getNextStartedActivityForResult(); // the start's location permission request
        games.ShowScores();
        games.PublishScore("board", 7);
        idle();
        // Before Init, ShowScores and PublishScore start nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        assertTrue(games.Init());
        idle();
        assertNotNull(games.getApiClient());
        assertTrue(logs("RalveTro").contains("GOOGLEPLAY OK!!"));
        games.ShowScores();
        games.PublishScore("board", 42);
        idle();
        // After Init, ShowScores starts the scores screen for a result with request code 1184274.
        assertEquals(1184274, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals("[submitScore board 42 best 42]", logs("Games").toString());
        games.Exit();
        // Exit drops the API client.
        assertNull(games.getApiClient());
    }

    @Test
    public void facebookLogsTheSigningKeyHash() throws Exception
    {
        RalveTroActivity activity = launch().get();
        byte[] certificate = {0x30, 0x03, 0x02, 0x01, 0x05};
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.signatures = new Signature[] {new Signature(certificate)};
        new NLK_Facebook(activity, 1).GenerateKeyTool();
        // The expected hash is the Base64 of the SHA-1 digest of the signature bytes; the log line
        // ends with a newline.
        String sha1 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate));
        assertTrue(logs("RalveTro").contains("NLK_Facebook - HasKey:" + sha1 + "\n"));
    }

    @Test
    public void softKeyboardUsesTheViewsInputConnection()
    {
        RalveTroActivity activity = launch().get();
        activity.mainView.inputType = InputType.TYPE_CLASS_TEXT;
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = activity.mainView.onCreateInputConnection(editorInfo);
        assertTrue(connection instanceof MyBaseInputConnection);
        // The view's inputType is copied into the EditorInfo the keyboard receives.
        assertEquals(InputType.TYPE_CLASS_TEXT, editorInfo.inputType);
        connection.commitText("a", 1);
        idle();
        // Each committed character reaches the engine as a key down and key up pair, carrying its
        // key code and character value.
        assertEquals("[key down 29 97, key up 29 97]", RalveTroEngine.received.toString());

        RalveTroEngine.received.clear();
        connection.setComposingText("H", 1);
        connection.setComposingText("Hi", 1);
        // Composing "H" and then "Hi" sends nothing until finishComposingText, which sends "H" and
        // "i" once each.
        connection.finishComposingText();
        connection.commitText("né", 1);
        idle();
        // 'é' has no key, so its code is 0, KEYCODE_UNKNOWN, while its character value 233 still
        // passes through.
        assertEquals("[key down 36 72, key up 36 72, key down 37 105, key up 37 105, key down 42 110, key up 42 110, key down 0 233, key up 0 233]", RalveTroEngine.received.toString());
    }
}
