// Stand-in for Google sign-in: reads the account from the account picker's answer, or fails with
// ApiException (status 12501, cancelled) when the answer holds none.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static final int SIGN_IN_CANCELLED = 12501;

    /**
     * The activity and options are ignored here, whereas the real client is built from both.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        String photo = data.getStringExtra("photo_url");
        return new Task<>(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("display_name"),
                photo == null ? null : Uri.parse(photo)), null);
    }
}
