// Stand-in for the Cocos2d-x JavaScript bridge: there is no JavaScript engine, so each line the
// game would run is logged under TAG, where the start and the tests read what the game got.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "evalString";

    public static int evalString(String value) {
        Log.i(TAG, value);
        // Always 0, where the engine returns the native result.
        return 0;
    }
}
