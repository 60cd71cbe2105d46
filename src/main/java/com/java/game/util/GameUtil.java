/*
 * One static Context slot, read by PhoneUtils, which stays null until it is assigned.
 */
package com.java.game.util;

import android.content.Context;

public class GameUtil {

    public static Context context = null;
}
