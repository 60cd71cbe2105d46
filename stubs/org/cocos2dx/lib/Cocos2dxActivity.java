// Stand-in for the Cocos2d-x engine's activity: no GL renderer and no JavaScript engine, only what
// the game's activity relies on (its view, its context, the GL-thread hand-over).
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

    private static Cocos2dxActivity sContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        // No native libraries are loaded first, unlike the engine's onCreate.
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public static Context getContext() {
        return sContext;
    }

    // There is no GL thread here: the runnable goes to the main thread.
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
