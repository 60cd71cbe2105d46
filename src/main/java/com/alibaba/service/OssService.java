/*
 * Uploads an image file to the bucket given at construction and hands the game the image's address
 * once the store succeeds. asyncPutImage drops blank names and missing files with a warning, then
 * passes a put request to the OSSClient's async put. The outcome arrives in the anonymous
 * callback, which calls the game's script on success and logs on failure. Nothing is returned to
 * the caller, so the script call is the only sign of success.
 */
package com.alibaba.service;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Constants;

import java.io.File;

public class OssService {

    private static final String TAG = "OssService";
    private final OSSClient oss;
    private final String bucket;

    public OssService(OSSClient oss, String bucket) {
        this.oss = oss;
        this.bucket = bucket;
    }

    /**
     * Uploads localFile as object; on success the game gets the image's address through
     * cc.vv.anysdkMgr.uploadCallback. A blank name or a missing file sends nothing.
     */
    public void asyncPutImage(final String object, String localFile) {
        if (object == null || object.equals("")) {
            Log.w(TAG, "object name is blank");
            return;
        }
        if (localFile == null || !new File(localFile).exists()) {
            Log.w(TAG, "file does not exist: " + localFile);
            return;
        }
        PutObjectRequest put = new PutObjectRequest(bucket, object, localFile);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The address is built from OSS_ENDPOINT2 and the object key alone, not from
                // bucket, so OSS_ENDPOINT2 must already name the bucket: for object head/a_7.jpg
                // the game gets OSS_ENDPOINT2 + "/head/a_7.jpg".
                AppActivity.callJs("cc.vv.anysdkMgr.uploadCallback", Constants.OSS_ENDPOINT2 + "/" + object);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Prints whichever exception is set, preferring the client-side one.
                Log.e(TAG, "upload of " + object + " failed: " + (clientException != null ? clientException : serviceException));
            }
        });
    }
}
