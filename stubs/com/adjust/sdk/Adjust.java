// Stand-in for the Adjust attribution SDK: the deep link the app was opened with is only logged.
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class Adjust {

    public static void appWillOpenUrl(Uri url, Context context) {
        Log.i("Adjust", "deep link: " + url);
    }
}
