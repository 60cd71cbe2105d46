/*
 * Two static slots that other code sets and reads: the Cocos2d-x activity and a URL string.
 */
package com.java.game.util;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AndroidBridge {

    public static Cocos2dxActivity c2dx = null;
    public static String LOCAL_OPEN_URL = "";
}
