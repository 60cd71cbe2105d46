// Stand-in for the Facebook SDK's share dialog: the Facebook app's share screen is started for a
// result. RESULT_OK succeeds, a cancel cancels, any other answer is an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static final int REQUEST_CODE = 64207;
    public static final String ACTION_SHARE = "com.facebook.katana.SHARE";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("share failed"));
                }
            }
        });
    }

    /**
     * Unlike the real dialog, which can fall back to a web share, this always starts the Facebook
     * app, and it needs a hashtag, which the real dialog does not.
     */
    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE).setPackage("com.facebook.katana");
        intent.putExtra("link", content.getContentUrl().toString());
        intent.putExtra("quote", content.getQuote());
        intent.putExtra("hashtag", content.getShareHashtag().getHashtag());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
