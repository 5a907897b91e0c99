/*
 * An input connection for MyGLSurfaceView that reports every editor action as handled and refuses
 * completions, leaving all other behaviour to BaseInputConnection.
 */
package com.ralvetro;

import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;

public class MyBaseInputConnection extends BaseInputConnection
{
    MyGLSurfaceView myView;

    public MyBaseInputConnection(MyGLSurfaceView targetView, boolean fullEditor)
    {
        super(targetView, fullEditor);
    }

    // 에디터 동작은 항상 처리된 것으로 반환한다.
    @Override
    public boolean performEditorAction(int editorAction)
    {
        return true;
    }

    // 자동 완성 결과는 반영하지 않는다.
    @Override
    public boolean commitCompletion(CompletionInfo text)
    {
        return false;
    }
}
