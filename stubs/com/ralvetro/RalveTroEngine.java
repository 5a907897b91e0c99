package com.ralvetro;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * STAND-IN for the native RalveTro game engine, which is not part of this project. It holds the
 * game's settings (filled by whoever plays the game: a test, Launch, a check), keeps every event
 * and key it is handed, in order, and draws with a renderer that only clears the frame.
 */
public class RalveTroEngine
{
    static final String TAG = "RalveTroEngine";

    /** The game's settings: "section/key" and "@adver/key" to value. */
    public static final Map<String, String> settings = Collections.synchronizedMap(new HashMap<String, String>());
    /** Everything handed to the engine: "module event data handle" or "key down|up code char". */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static String GetString(String section, String key)
    {
        String value = settings.get(section + "/" + key);
        return value == null ? "" : value;
    }

    public static String AdvertisingGetString(long adver, String key)
    {
        return GetString("@" + adver, key);
    }

    public static void DoEvent(String module, String event, String data, long handle)
    {
        keep(module + " " + event + " " + data + " " + handle);
    }

    public static void Key(boolean down, int keyCode, int unicodeChar)
    {
        keep("key " + (down ? "down " : "up ") + keyCode + " " + unicodeChar);
    }

    static void keep(String line)
    {
        Log.i(TAG, line);
        received.add(line);
    }

    public static class Renderer implements GLSurfaceView.Renderer
    {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl)
        {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }
}
