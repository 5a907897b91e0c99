/*
 * A GL surface view that acts as a text editor for the soft keyboard and forwards a few keys to
 * the running RalveTroActivity. onCreateInputConnection fills EditorInfo from the public inputType
 * field and returns a MyBaseInputConnection. Enter, Back and Space are caught in both onKeyPreIme
 * and onKey and sent to myOnKeyDown or myOnKeyUp depending on the action. Touches are consumed
 * without processing, and dispatchKeyEvent swallows Back.
 */
package com.ralvetro;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

class MyGLSurfaceView extends GLSurfaceView implements View.OnKeyListener, KeyEvent.Callback 
{
    /**
     * Copied into EditorInfo.inputType each time the keyboard connects; it starts at 0, and a
     * change takes effect from the next connection.
     */
    public int inputType;
    
    MyGLSurfaceView(Context context)
    {
        super(context);

        setFocusable(true);
        // Focusable in touch mode, so a touch can give the view focus and, with it, the soft
        // keyboard.
        setFocusableInTouchMode(true);
        
        inputType = 0;
    }
    
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        outAttrs.actionLabel = "";
        outAttrs.hintText = "";
        outAttrs.initialCapsMode = 0;
        outAttrs.initialSelStart = -1;
        outAttrs.initialSelEnd = -1;
        outAttrs.label = "";
        // extract UI를 사용하지 않음
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        outAttrs.inputType = inputType;

        return new MyBaseInputConnection(this, false);
    }
    
    /**
     * Every touch is reported as handled without calling super, so GLSurfaceView's own handling
     * never runs.
     */
    public boolean onTouchEvent(MotionEvent evt) 
    {
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() 
    {
        // Returning true tells the input method framework that this view accepts text, which lets
        // the soft keyboard attach to it.
        return true;
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) 
    {
        boolean result = false;
        
        // Only Enter, Back and Space are forwarded; any action other than ACTION_DOWN counts
        // as a key-up.
        if((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_SPACE)) 
        {
            result = true;
            
            if (event.getAction() != KeyEvent.ACTION_DOWN) 
                RalveTroActivity.activity.myOnKeyUp(keyCode, event);
            else 
                RalveTroActivity.activity.myOnKeyDown(keyCode, event);
        }

        return result;
    }
 
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) 
    {
        // This runs before the input method sees the key; returning true for these three keys
        // keeps the IME from taking them, so Back reaches the activity instead of closing the
        // keyboard.
        boolean result = false;
        
        if((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_SPACE)) {
            result = true;
            
            if (event.getAction() != KeyEvent.ACTION_DOWN) 
        	    RalveTroActivity.activity.myOnKeyUp(keyCode, event);
            else 
        	    RalveTroActivity.activity.myOnKeyDown(keyCode, event);
        }
        
        return result;
    }
    
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Back is marked handled before normal dispatch, so listeners and onKeyDown/onKeyUp in
    	// that pass never see it; the pre-IME pass above is where it gets forwarded.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
            return true;

    	return super.dispatchKeyEvent(event);
    }
}
