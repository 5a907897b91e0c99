/*
 * Plays a local or streamed media file on a SurfaceView laid over the activity's content. init
 * adds the view at full screen size and creates the MediaPlayer. Once surfaceCreated has run,
 * playVideo resets the player, sets its source and prepares it; a request made before that is
 * replayed from surfaceCreated. onPrepared starts playback and shows the view, while onCompletion
 * or stop clears play_file and hides it, which also releases the player. The bPlaying, bPaused and
 * play_file fields carry this state for pause, resume, show and isPlaying.
 */
package com.ralvetro;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;

public class NLK_MediaPlayer extends SurfaceView implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
    private MediaPlayer   mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private SurfaceView   surfaceView;

    RalveTroActivity main;
    private int    play_x;
    private int    play_y;
    private int    play_w;
    private int    play_h;
    private String play_file;
    private boolean play_streaming;
    private boolean bPaused;
    /**
     * Set once surfaceCreated has attached the player to the surface; until then playVideo only
     * records its arguments.
     */
    private boolean bCreated;
    /**
     * True from onPrepared until stop, including while paused.
     */
    private boolean bPlaying;


    public NLK_MediaPlayer(Context context) {
        super(context);
    }

    public void init(RalveTroActivity activity) {                                                  // Create Video SurfaceView
        bPaused  = false;
        bCreated = false;
        bPlaying = false;
        main        = activity;
        surfaceView = this;
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                main.resX, main.resY);
        params.topMargin  = 0;
        params.leftMargin = 0;
        main.addContentView(surfaceView, params);
        // Places the video above the activity's other views; hide and show toggle this together
        // with visibility.
        surfaceView.setZOrderOnTop(true);
        createMediaPlayer();
    }

    public void createMediaPlayer() {
        if (mediaPlayer==null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(1.0f,1.0f);
        }
    }

    /**
     * Runs on the handler and releases the player, so the next playVideo goes through
     * createMediaPlayer again; a player that a video has been asked for by then is kept for it.
     */
    public void hide() {
        main.mHandler.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.setZOrderOnTop(false);
                surfaceView.setVisibility(View.INVISIBLE);
                if (mediaPlayer != null && play_file == null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });

    }


    public void show() {
        // Showing only after playback has started keeps an empty surface from covering the content
        // before onPrepared.
        if (bPlaying) {
            main.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.setVisibility(View.VISIBLE);
                    surfaceView.setZOrderOnTop(true);
                }
            });
        }
    }


    public void destroy() {
        stop();
        if (mediaPlayer!=null) {
            // The surface was added with addContentView, so it is removed from the same parent
            // that holds mainView.
            ViewGroup layout = (ViewGroup)main.mainView.getParent();
            layout.removeView(surfaceView);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    public void pause() {
        if (mediaPlayer!=null & bPlaying) {
            mediaPlayer.pause();
            bPaused = true;
        }
    }


    public void resume() {
        if (mediaPlayer!=null & bPaused & bPlaying) {
            mediaPlayer.start();
            bPaused = false;
        }
    }


    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // Clearing play_file before hide lets the posted hide release the player.
            play_file = null;
            hide();
            bPaused  = false;
            bPlaying = false;
        }
    }

    boolean isPlaying() {
        // True as soon as a file is requested and a player exists, so this also covers the time
        // before onPrepared and while paused.
        if ((mediaPlayer==null) | (play_file==null)) {
            return  false;
        }
        return true;
    }

    boolean playVideo(String file,int vx,int vy,int w,int h,boolean is_streaming) {
        play_x         = vx;                                                                            // Show Video Resource File
        play_y         = vy;
        play_w         = w;
        play_h         = h;
        play_file      = file;
        play_streaming = is_streaming;
        // Invoke Media Player
        if (bCreated) {
            try {
                createMediaPlayer();
                // reset returns a reused player to the idle state so that a new data source can be
                // set.
                mediaPlayer.reset();
                RalveTroActivity.DebugLog("PLAY_VIDEO:"+play_file);
                if (play_streaming) {
                    mediaPlayer.setDataSource(play_file);
                } else {
                    FileInputStream fis = new FileInputStream(new File(play_file));
                    // MediaPlayer lets the caller close the descriptor as soon as setDataSource
                    // returns, or throws.
                    try {
                        mediaPlayer.setDataSource(fis.getFD());
                    } finally {
                        fis.close();
                    }
                }
                // Streams are prepared in the background and report through onPrepared; local
                // files are prepared before this call returns.
                if (play_streaming) mediaPlayer.prepareAsync(); else mediaPlayer.prepare();
                mediaPlayer.seekTo(0);
            } catch (Exception ex) {
                RalveTroActivity.DebugLog("NLK_MediaPlayer :: playVideo ->"+ex.getMessage());
                // On any failure the request is cleared, so isPlaying reports false and a later
                // surfaceCreated does not retry it.
                play_file = null;
                return false;
            }
        }
        return true;
    }

    // ----------------------------------------------------------------------------------
    // Media Player Events
    // ----------------------------------------------------------------------------------

    @Override
    public void onCompletion(MediaPlayer mp) {                                                      // Video Complete
        stop();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {                                                        // Video Ready
        int videoWidth  = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        mediaPlayer.start();
        bPlaying = true;
        bPaused  = false;
        // A width or height of 0, as for a source without video or with a size not yet known,
        // leaves the surface hidden while the sound plays.
        if (videoWidth!=0 && videoHeight!=0) show();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {}

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width,int height) {}

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder,int i,int j,int k) {}

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {                                       // Surface Created
        mediaPlayer.setDisplay(surfaceHolder);
        bCreated = true;
        // A video requested before the surface existed is started now; otherwise the view stays
        // hidden until one is requested.
        if (play_file!=null) {
            playVideo(play_file,play_x,play_y,play_w,play_h,play_streaming);
        } else {
            hide();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {}
}
