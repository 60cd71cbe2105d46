/*
 * Keeps the activity passed to init in a private static field.
 */
package com.java.game.util;

import android.app.Activity;

public class SaveImgModule {

    private static Activity activity = null;

    public static void init(Activity act) {
        activity = act;
    }
}
