/*
 * Acts as the single Cocos2d-x activity that the game's JavaScript reaches through static methods.
 * It links the game to device services: Facebook and Google login, sharing to Facebook, WhatsApp
 * and Telegram, payment screens, the clipboard, vibration, and taking or picking photos for upload
 * to OSS. onCreate stores the activity in the static instance field, so every static bridge method
 * relies on onCreate having run. Activity and permission results come back through
 * onActivityResult and onRequestPermissionsResult, which switch on request codes, and every answer
 * to the game is a JavaScript string evaluated on the GL thread. Photo state (playerid,
 * imageUploadPath, isCrop, mCameraImagePath, mService) is shared by the bridge entry points and
 * both result handlers, so the steps must run in order: ask permission, pick or shoot, crop if
 * needed, upload.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.adjust.sdk.Adjust;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.service.OssService;
import com.bigfun.tm.BigFunSDK;
import com.bigfun.tm.ResponseListener;
import com.easebuzz.payment.kit.PWECouponsActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.java.game.util.AndroidBridge;
import com.java.game.util.GameUtil;
import com.java.game.util.PermissionUtils;
import com.java.game.util.PhoneUtils;
import com.java.game.util.PhotoUtils;
import com.java.game.util.SaveImgModule;
import com.java.game.util.ToastUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2d.rummygame.ziying.R;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Cocos2dxActivity, which owns the GL thread that runOnGLThread posts to from the bridge
 * methods below.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate only when the activity is the task root. Every static method dereferences
     * it, so a bridge call made while it is still null throws NullPointerException.
     */
    public static AppActivity instance = null;
    private static String TAG = "AppActivity";
    /**
     * Created on first use by initOSS from the permission and gallery paths. The upload branches
     * in onActivityResult skip the upload while it is null.
     */
    public OssService mService;                                      //oss业务

    /**
     * Message code that mHandler turns into a short toast; makeToast is the sender of it in this
     * class.
     */
    public static final int TS = 1;
    /**
     * Shared by the Facebook login and share callbacks registered in onCreate. onActivityResult
     * passes every result to it, which is how those callbacks get triggered.
     */
    public static CallbackManager callbackManager;
    public static ShareDialog shareDialog;
    public static LoginManager loginManager;
    /**
     * Raw JSON from the last startPwe call, kept so that a failed payment result can send the
     * order back to JavaScript alongside the error.
     */
    public static String pwePayStr = "";

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * first initializes this class. makeToast posts to it, so the toast is created on that thread
     * rather than on the caller's.
     */
    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case TS:
                    Toast.makeText(GameUtil.context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order of steps matters here. The static bridges (instance, AndroidBridge.c2dx,
     * GameUtil.context) are set before any SDK callback can run, and the Facebook callbacks are
     * registered on callbackManager before any login or share can be started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //防止在别的应用里面启动启动应用
        if (!isTaskRoot()) {
            // Returning here skips every assignment below. instance and the Facebook objects keep
            // whatever an earlier activity set, or stay null, and later static bridge calls use
            // those values.
            return;
        }

        // Reports the launch intent's data URI, the deep link if there is one, to the Adjust SDK
        // before anything else is set up.
        Adjust.appWillOpenUrl(getIntent().getData(), getApplicationContext());

        instance = this;
        AndroidBridge.c2dx = this;
        GameUtil.context = this;
        SDKWrapper.getInstance().init(this);
        // Resets AndroidBridge.LOCAL_OPEN_URL to empty at each startup, because the static value
        // can outlive an earlier activity instance.
        AndroidBridge.LOCAL_OPEN_URL = "";

        //权限申请
        PermissionUtils.checkAndRequestMorePermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 3);

        // facebook callback
        callbackManager = CallbackManager.Factory.create();

        // facebook loginManager
        loginManager = LoginManager.getInstance();
        // Registered once per startup. onActivityResult passes results to callbackManager, which
        // calls one of the three methods below.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A successful login sends the token and user id to JavaScript through FBAuthSucc.
                FBAuthSucc(loginResult.getAccessToken().getToken(), loginResult.getAccessToken().getUserId());
            }

            @Override
            public void onCancel() {
                // A cancel does not always mean failure. If the SDK still holds a current token,
                // it is reported as a successful login; otherwise only a log line is written and
                // the game gets no callback.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null) {
                    FBAuthSucc(accessToken.getToken(), accessToken.getUserId());
                }
                Log.e("test", "cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                // Errors are only logged, so the game gets no login callback in this case.
                Log.e("test", "onError:" + exception.toString());
            }
        });

        // facebook shareDialog
        shareDialog = new ShareDialog(this);
        // Share outcomes are reported with type 1: status 1 for success, 2 for cancel and 4 for
        // error. shareTofacebook uses the same codes for its own failures.
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        shareCallback(1, 1);
                    }

                    @Override
                    public void onCancel() {
                        shareCallback(1, 2);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        shareCallback(1, 4);
                    }
                });
        // Reads the raw agent resource once per startup into Constants.tuiguangid, which
        // getTuiguangid later returns to the game.
        Constants.tuiguangid = getFromRaw();


        initGetAAID();
        SaveImgModule.init(this);
    }

    /**
     * Only stores the STS server URL; initOSS reads it when it builds a client. It must therefore
     * be called before the first photo flow creates mService.
     */
    public static void initOosService(String stsserver) {
        Constants.stsserver = stsserver;
    }

    /**
     * Builds an OSS client that fetches temporary credentials from Constants.stsserver. When that
     * URL contains one specific host, the endpoint and bucket constants are replaced first.
     * Callers pass Constants.OSS_ENDPOINT as the argument, so its old value is already bound to
     * endpoint for this call, while the replaced BUCKET_NAME is used at once.
     */
    public OssService initOSS(final String endpoint, final String bucket) {
        Log.e("test123", "endpost" + Constants.stsserver);
        if (Constants.stsserver.indexOf("http://203.0.113.10:8800") != -1) {
            Constants.OSS_ENDPOINT = "https://avatars.example";
            Constants.BUCKET_NAME = "avatars";
            Constants.OSS_ENDPOINT2 = "https://avatars.example";
        }
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(Constants.stsserver);

        // Each request gets a 15 s connect timeout and a 15 s read timeout, at most 5 parallel
        // requests per task, and 2 retries after a failure.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000); // 连接超时
        conf.setSocketTimeout(15000); // 读写超时
        conf.setMaxConcurrentRequest(5); // 单任务最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        OSSClient oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
        return new OssService(oss, Constants.BUCKET_NAME);
    }

    /**
     * Joins the lines of R.raw.agent without line breaks, so a line "ab" followed by "cd" gives
     * "abcd". Any read error returns an empty string, not the part read so far.
     */
    public String getFromRaw() {
        String result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().openRawResource(R.raw.agent));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";

            while ((line = bufReader.readLine()) != null)
                result += line;
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }

    public static String getTuiguangid() {
        return Constants.tuiguangid;
    }

    /**
     * The permission request is asynchronous, and its result arrives later in
     * onRequestPermissionsResult under code 3. So this call still tries to read the device id now,
     * and returns an empty string if the read is refused with SecurityException.
     */
    public static String getImei() {
        //该权限需要在onCreate申请
        if (!PermissionUtils.checkPermission(instance, Manifest.permission.READ_PHONE_STATE)) {
            PermissionUtils.requestPermission(instance, Manifest.permission.READ_PHONE_STATE, 3);
            try {
                return PhoneUtils.getDeviceId();
            } catch (SecurityException se) {
                return "";
            }
        } else
            return PhoneUtils.getDeviceId();
    }

    /**
     * Opens any URI the game passes, such as another app's scheme or a web page, through an
     * ACTION_VIEW intent. If no app handles it, startActivity throws ActivityNotFoundException to
     * the caller.
     */
    public static void openAnotherApp(String appUrl) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(appUrl));
        instance.startActivity(intent);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns false on any exception while getting the clipboard service or setting the clip, and
     * true otherwise. The clip label is fixed; only the text comes from the game.
     */
    public static boolean copyStr(String detailInfo) {
        try {
            Log.d("copystr", detailInfo);
            // A calling thread that has no looper gets one before the clipboard service is
            // touched.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            ClipboardManager clipboardManager = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            //将数据设置给clipData
            ClipData clipData = ClipData.newPlainText("Label",
                    detailInfo);
            //将剪切板中的数据更改
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Reports a share outcome to cc.vv.anysdkMgr.shareCallback on the GL thread. The types used in
     * this class are 1 for Facebook, 2 for Telegram and 3 for WhatsApp. The statuses are 1
     * success, 2 cancel, 3 app not installed and 4 error. Both values are sent as quoted strings,
     * so type 3 with status 1 gives shareCallback('3','1').
     */
    public static void shareCallback(int type, int status) {
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString("cc.vv.anysdkMgr.shareCallback('" + type + "','" + status + "')");
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Expects JSON with url, title and content. A missing key throws, and the catch opens a
     * Facebook page in the browser and reports status 4. The dialog's own result comes back
     * through the share callback registered in onCreate.
     */
    public static void shareTofacebook(String Str) {
        Log.e("test", Str);
        if (isAppInstall(instance, "com.facebook.katana") == true) {
            try {
                JSONObject json = new JSONObject(Str);
                String url = json.getString("url");
                String title = json.getString("title");
                String content = json.getString("content");
                // When the dialog cannot show link content, or url is empty, nothing is shown and
                // no share callback is sent.
                if (ShareDialog.canShow(ShareLinkContent.class) && !url.equals("")) {

                    // The content field becomes the hashtag and the title field becomes the quote
                    // attached to the link.
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .setShareHashtag(new ShareHashtag.Builder()
                                    .setHashtag(content)
                                    .build())
                            .setQuote(title)
                            .build();

                    shareDialog.show(linkContent);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    instance.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.facebook.com/examplepage")));
                } catch (Exception el) {
                    el.printStackTrace();
                }
                shareCallback(1, 4);
            }
        } else {
            shareCallback(1, 3);
        }
    }

    public static void openFacebook() {

        if (isAppInstall(instance, "com.facebook.katana") == true) {
            try {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://page/"));
                instance.startActivity(facebookIntent);
            } catch (Exception e) {
                try {
                    instance.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.facebook.com/examplepage")));
                } catch (Exception el) {
                    el.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the whole stream into memory and closes it. Content that starts with the 11-character
     * marker "rummy123abc" is decoded: the byte right after the marker is a one-byte XOR key, and
     * every later byte is XORed with it. Any other content comes back unchanged in a new stream. On
     * a read error it returns null, and callers return early on null.
     */
    public static InputStream picDecrypt(InputStream input) {
        try {
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Copies in 1 KB chunks until read returns -1, so the whole image is held in memory
            // before the marker check.
            for (int len; (len = input.read(buffer)) > -1; ) {
                output.write(buffer, 0, len);
            }
            input.close();
            output.flush();
            byte[] byteArray = output.toByteArray();

            // The marker is looked for in the bytes decoded as text with the default charset. Only
            // a match at index 0 counts, so content that has the marker only further in is
            // returned unchanged.
            String beginStr = output.toString().indexOf("rummy123abc") == 0 ? "abc" : "-);";
            int off = 0;
            if (beginStr.equals("abc")) off = 11;
            output.flush();
            output.close();

            //未加密的图片原样返回
            if (!beginStr.equals("abc")) {
                return new ByteArrayInputStream(byteArray);
            }

            // The output is shorter than the input by the marker and the key byte. For example, a
            // 20-byte input with the marker gives off 11, the key at index 11, and 8 decoded bytes
            // taken from indexes 12 to 19.
            byte[] decryptedBytes = new byte[byteArray.length - off - 1];
            byte xor = byteArray[off];
            for (int i = off + 1; i < byteArray.length; i++) {
                decryptedBytes[i - off - 1] = (byte) (byteArray[i] ^ xor);
            }
            return new ByteArrayInputStream(decryptedBytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the bitmap as PNG under the app's external files directory and returns that path, or
     * null when writing fails. The quality argument has no effect on PNG output. An existing file
     * with the same name is overwritten, so repeated WhatsApp shares reuse one file.
     */
    public static String saveImg(Bitmap bmp, String filePath) {
        String file = instance.getExternalFilesDir(null).getPath() + "/" + filePath;
        File f = new File(file);

        try {
            FileOutputStream out = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }

    public static void shareToWhatsapp(String Str) {
        Log.d("test", Str);
        if (isAppInstall(instance, "com.whatsapp") == true) {
            try {
                JSONObject json = new JSONObject(Str);
                String pathImg = json.getString("path");
                String textStr = json.getString("content");

                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setPackage("com.whatsapp");
                waIntent.setType("text/plain");
                waIntent.putExtra(Intent.EXTRA_TEXT, textStr);
                waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (pathImg != null) {
                    InputStream is;
                    // A path that starts with "@assets/" is read from the APK assets with those 8
                    // characters removed, so "@assets/img/a.png" opens "img/a.png". Any other path
                    // is opened as a file.
                    if (pathImg.indexOf("@assets/") == 0)
                        is = instance.getAssets().open(pathImg.substring(8));
                    else
                        is = new FileInputStream(pathImg);

                    is = picDecrypt(is);// 解密
                    // A read failure inside picDecrypt ends the call here, without starting
                    // WhatsApp and without any share callback.
                    if (is == null) return;

                    Bitmap bitmap = BitmapFactory.decodeStream(is);

                    if (bitmap != null) {
                        String saveImgPath = saveImg(bitmap, "ws_share.png");
                        if (saveImgPath != null) {
                            // The file is exposed through the FileProvider authority packageName +
                            // ".fileprovider". The read-permission flag added above lets WhatsApp
                            // open it.
                            Uri uri = FileProvider.getUriForFile(instance, instance.getPackageName() + ".fileprovider", new File(saveImgPath));
                            waIntent.setType("image/*");
                            waIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                    }
                } else {
                    System.out.println("bitmap == null");
                }
                instance.startActivity(waIntent);
                shareCallback(3, 1);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("test", "异常信息:" + e.toString());
                shareCallback(3, 4);
            }
        } else {
            shareCallback(3, 3);
        }
    }

    /**
     * Starts WhatsApp's send screen with a fixed text, and does nothing when WhatsApp is not
     * installed.
     */
    public static void openWhatsapp() {
        if (isAppInstall(instance, "com.whatsapp") == true) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            instance.startActivity(sendIntent);
        }
    }

    /**
     * Follows the same JSON and callback pattern as shareToWhatsapp, with type 2. The difference
     * is that the image goes into the shared MediaStore image collection instead of a FileProvider
     * file. The storage permission request at the start does not wait for the user's answer.
     */
    public static void shareToTelegram(String Str) {
        int permsStore = 3;
        String[] PERMISSIONS_STORE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(instance, PERMISSIONS_STORE, permsStore);

        Log.d("test", Str);
        if (isAppInstall(instance, "org.telegram.messenger") == true) {
            try {
                JSONObject json = new JSONObject(Str);
                String pathImg = json.getString("path");
                String textStr = json.getString("content");

                Intent telegramIntent = new Intent(Intent.ACTION_SEND);
                telegramIntent.setPackage("org.telegram.messenger");
                telegramIntent.setType("text/plain");
                telegramIntent.putExtra(Intent.EXTRA_TEXT, textStr);
                telegramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                if (pathImg != null) {
                    InputStream is;
                    if (pathImg.indexOf("@assets/") == 0)
                        is = instance.getAssets().open(pathImg.substring(8));
                    else
                        is = new FileInputStream(pathImg);

                    is = picDecrypt(is);// 解密

                    if (is == null) return;

                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    if (bitmap != null) {
                        // insertImage returns the new entry's content URI as a string, so each
                        // share adds another image titled "Share" to the gallery. If the insert
                        // fails it returns null, Uri.parse then throws, and the catch reports
                        // status 4.
                        String path = MediaStore.Images.Media.insertImage(AppActivity.getContext().getContentResolver(), bitmap, "Share", null);
                        Uri imageUri = Uri.parse(path);

                        telegramIntent.setType("image/*");
                        telegramIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    }
                } else {
                    System.out.println("bitmap == null");
                }

                instance.startActivity(telegramIntent);
                shareCallback(2, 1);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("test", "异常信息:" + e.toString());
                shareCallback(2, 4);
            }
        } else {
            shareCallback(2, 3);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; the catch
     * turns that into false.
     */
    public static boolean isAppInstall(Context ctx, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = ctx.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static void ChargeConsume(String orderid) {
    }

    //google-------------------------------------------------------------------------------------------------------
    public static void initGooglePay(String id) {
    }

    public static void googlePay(String id) {
    }

    private void initGetAAID() {
    }

    // google登陆
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_GET_TOKEN = 9002;

    /**
     * Starts the Google sign-in screen with the default options. The result arrives in
     * onActivityResult under RC_SIGN_IN (9001), which passes it to handleSignInResult.
     */
    public static void signIn() {
        instance.startActivityForResult(GoogleSignIn.getClient(instance, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent(), RC_SIGN_IN);
    }

    private void signOut() {
    }


    /**
     * getResult throws ApiException when sign-in failed or was cancelled; that case is only logged
     * and JavaScript gets no callback. On success, the account id is sent as both of the first two
     * arguments, followed by the display name and the photo URL. The photo URL is an empty string
     * when the account has none, and every value is escaped for a single-quoted JS string.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            final String photoUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
            Log.e("getPhotoUrl", photoUrl);
            instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("googleSDK.onGoogleLoginLoginCallBcak('" + escapeJs(account.getId()) + "','" + escapeJs(account.getId()) + "','" + escapeJs(account.getDisplayName()) + "','" + escapeJs(photoUrl) + "')");
                }
            });
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    public static void watchGoogleAD() {
    }

    /**
     * A stored token that has not expired is reported at once. Otherwise the Facebook login flow
     * starts with the public_profile permission, and its outcome reaches the callback registered
     * in onCreate after onActivityResult passes the result on.
     */
    public static void ReqFBAuth() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        Log.e("test", isLoggedIn + "");
        if (isLoggedIn) {
            Log.e("test", accessToken.getUserId() + " " + accessToken.getExpires() + accessToken.isExpired() + " " + accessToken.getDataAccessExpirationTime().getTime());
            FBAuthSucc(accessToken.getToken(), accessToken.getUserId());
        } else {
            Log.e("test", "开始facebook登录！");
            LoginManager.getInstance().logInWithReadPermissions(instance, Arrays.asList("public_profile"));
        }
    }

    /**
     * Sends token and openid to fbSDK.onFaceBookLoginLoginCallBcak on the GL thread, placed inside
     * single quotes exactly as given.
     */
    public static void FBAuthSucc(String token, String openid) {
        Log.e("test", "fbSDK.onFaceBookLoginLoginCallBcak('" + openid + "')");
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("fbSDK.onFaceBookLoginLoginCallBcak('" + token + "','" + openid + "')");
            }
        });
    }

    /**
     * Copies the order JSON, one key at a time, into extras for PWECouponsActivity. amount is read
     * as a double and every other key as a string. Any missing key throws, the exception is
     * swallowed, and the payment screen is not opened.
     */
    public static void startPwe(String pwePayStr) {
        AppActivity.pwePayStr = pwePayStr;
        try {
            JSONObject json = new JSONObject(pwePayStr);
            Intent intent = new Intent(instance, PWECouponsActivity.class);
            // REORDER_TO_FRONT brings an existing PWECouponsActivity in the task to the front
            // instead of starting another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("txnid", json.getString("txnid"));
            intent.putExtra("amount", json.getDouble("amount"));
            intent.putExtra("productinfo", json.getString("productinfo"));
            intent.putExtra("firstname", json.getString("firstname"));
            intent.putExtra("email", json.getString("email"));
            intent.putExtra("phone", json.getString("phone"));
            intent.putExtra("key", json.getString("key"));
            intent.putExtra("udf1", json.getString("udf1"));
            intent.putExtra("udf2", json.getString("udf2"));
            intent.putExtra("udf3", json.getString("udf3"));
            intent.putExtra("udf4", json.getString("udf4"));
            intent.putExtra("udf5", json.getString("udf5"));
            intent.putExtra("address1", json.getString("address1"));
            intent.putExtra("address2", json.getString("address2"));
            intent.putExtra("city", json.getString("city"));
            intent.putExtra("state", json.getString("state"));
            intent.putExtra("country", json.getString("country"));
            intent.putExtra("zipcode", json.getString("zipcode"));
            intent.putExtra("hash", json.getString("hash"));
            intent.putExtra("unique_id", json.getString("unique_id"));
            intent.putExtra("pay_mode", json.getString("pay_mode"));
            // 支付结果在 onActivityResult 中以请求码 100 返回
            instance.startActivityForResult(intent, 100);
        } catch (Exception e) {
        }
    }

    /**
     * Only txnid from the order JSON is passed on, as orderId. A failure message is sent to
     * JavaScript through callJs, while success is only logged. The pay result is also passed to
     * BigFunSDK from onActivityResult, and invalid JSON is swallowed.
     */
    public static void startBigFun(String payStr) {
        try {
            JSONObject json = new JSONObject(payStr);
            Map<String, Object> params = new HashMap<>();
            params.put("orderId", json.getString("txnid"));
            BigFunSDK.getInstance().payOrder(params, instance, new ResponseListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "rechargeOrder suc");
                }

                @Override
                public void onFail(String msg) {
                    Log.d(TAG, "rechargeOrder fail" + msg);
                    callJs("pweSDK.onBigFunBigFunSDK", msg);
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Request codes 1 to 3 are handled directly. Codes 8 (camera) and 9 (storage) fall through to
     * the nested switch under default, where the OSS service is created on first use before the
     * photo flow continues.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        //申请结果的响应
        switch (requestCode) {
            case 1:
                // Code 1 shows a toast through makeToast when the camera permission was refused.
                if (!PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    Log.d("tagg", "onCreate errr");
                    makeToast("Failed to open camera");
                }
                break;
            case 2:
                // Code 2 checks the PERMISSIONS array. It shows a toast naming the refused
                // permissions, whether or not the user chose not to be asked again.
                PermissionUtils.onRequestMorePermissionsResult(instance, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        Toast.makeText(instance, "we need" + Arrays.toString(permission) + "permissions", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                        Toast.makeText(instance, "we need" + Arrays.toString(permission) + "permissions", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case 3:
                // Code 3 is the phone-state request from onCreate and getImei; nothing is done
                // with its result.
                PermissionUtils.isPermissionRequestSuccess(grantResults);
                break;

            default:
                switch (requestCode) {
                    // The OSS service is created before the camera opens, so the upload at the end
                    // of the flow finds it ready.
                    case CAMERA_PERMISSIONS_REQUEST_CODE:
                        if (mService == null) {
                            mService = instance.initOSS(Constants.OSS_ENDPOINT, Constants.BUCKET_NAME);
                        }
                        openCamera();
                        break;
                    case STORAGE_PERMISSIONS_REQUEST_CODE:
                        if (mService == null) {
                            mService = instance.initOSS(Constants.OSS_ENDPOINT, Constants.BUCKET_NAME);
                        }
                        // Only the first grant result is checked. This matches the single
                        // READ_EXTERNAL_STORAGE request that autoObtainStoragePermission makes
                        // under this code.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                        } else {
                            ToastUtils.showShort(this, "Please allow to open SDCard！！");
                        }
                        break;
                    default:
                        break;
                }
        }
    }

    /**
     * Creates the GL view with 8-bit red, green, blue and alpha channels and a 16-bit depth
     * buffer, matching the RGBA_8888 surface format. setZOrderMediaOverlay places it above other
     * media surfaces. SDKWrapper receives the view before it is returned.
     */
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // 8 位模板缓冲
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        glSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        glSurfaceView.setZOrderMediaOverlay(true);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    /**
     * onResume, onPause and onDestroy call the framework method first and SDKWrapper second.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
    }


    // run javascript
    public static void callJs(final String func, final String argument) {
        // Builds func('argument') with the argument escaped, and evaluates it on the GL thread
        // like every other JavaScript call in this class. A null argument ends up as the text null
        // inside the quotes.
        Log.d("TAG", "func => " + func + " str => " + argument);
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(func + "('" + escapeJs(argument) + "')");
            }
        });
    }

    // 转义后放入 JS 单引号字符串
    private static String escapeJs(String str) {
        // null is returned as null. Backslashes are doubled first so that the backslashes added
        // before quotes and line breaks are not doubled again. For example, it's followed by a
        // newline becomes it\'s\n in the JS source.
        if (str == null) {
            return null;
        }
        return str.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Sets direct-upload mode with no crop, and takes the upload folder and player id from JSON.
     * If parsing fails, the earlier folder and id stay in place and the storage flow still starts.
     */
    public static void openLibrary(String params) {
        isCrop = false;
        try {
            JSONObject json = new JSONObject(params);
            imageUploadPath = json.getString("path");
            playerid = json.getString("player_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        instance.autoObtainStoragePermission();
    }

    public static void openCamera(String params) {
        isCrop = false;
        try {
            JSONObject json = new JSONObject(params);
            imageUploadPath = json.getString("path");
            playerid = json.getString("player_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        instance.autoObtainCameraPermission();
    }

    /**
     * Crop mode for avatars: the folder is fixed to head/ and the player id is passed in directly.
     */
    public static void gallery(String playerId) {
        isCrop = true;
        imageUploadPath = "head/";
        playerid = playerId;
        instance.autoObtainStoragePermission();
    }

    public static void camera(String playerId) {
        isCrop = true;
        imageUploadPath = "head/";
        playerid = playerId;
        instance.autoObtainCameraPermission();
    }

    private final String PERMISSION_CAMERA = "android.permission.CAMERA";

    /**
     * 自动获取相机权限
     */
    private void autoObtainCameraPermission() {
        // Always asks for permission, even when it is already granted. onRequestPermissionsResult
        // then opens the camera under CAMERA_PERMISSIONS_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_SETTINGS,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
        }, CAMERA_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * 自动获取sd卡权限
     */
    private void autoObtainStoragePermission() {
        // When read access is already granted, the gallery opens at once. Otherwise it opens from
        // onRequestPermissionsResult after the user grants access.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            if (mService == null) {
                mService = instance.initOSS(Constants.OSS_ENDPOINT, Constants.BUCKET_NAME);
            }
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
        }
    }

    /**
     * Vibrates for 1000 ms on each call.
     */
    public static void callVibration() {
        Vibrator vibrator = (Vibrator) instance.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
    }

    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Queues the text on mHandler instead of building the toast on the calling thread.
     */
    public static void makeToast(String str) {
        Message msg = new Message();
        msg.what = TS; // 消息(一个整型值)
        msg.obj = str;
        mHandler.sendMessage(msg);
    }

    public static void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet; in that case nothing
        // is hidden.
        View view = instance.getWindow().peekDecorView();
        if (null != view) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Goes through the installed packages and returns true at the first one named com.tencent.mm.
     */
    public static boolean isWeixinAvilible() {
        final PackageManager packageManager = instance.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The set checked when permission results arrive under request code 2.
     */
    private final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR};

    private boolean isAndroidQ = false;
    private Uri imageUri;
    /**
     * Folder prefix for uploaded object names: "head/" for avatar crops, or the path passed to
     * openLibrary or openCamera(String).
     */
    private static String imageUploadPath = "head/";
    /**
     * File URI of fileCropUri. It is set when a gallery image is picked, and in crop mode it is
     * where the cropped result is written.
     */
    private Uri cropImageUri;
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    public static final int REQUEST_GALLERY = 11;
    public static final int REQUEST_CAMERA = 12;
    public static final int REQUEST_CROP = 13;
    public static String cropImagePath;
    /**
     * Chooses between crop-then-upload and direct upload in onActivityResult. Every photo entry
     * point sets it before its flow starts.
     */
    private static boolean isCrop = true;

    /**
     * 0xa0, 0xa1 and 0xa2 are 160, 161 and 162: the request codes for gallery, camera and crop
     * results.
     */
    private final static int CODE_GALLERY_REQUEST = 0xa0;
    private final static int CODE_CAMERA_REQUEST = 0xa1;
    private final static int CODE_RESULT_REQUEST = 0xa2;

    /**
     * Width and height in pixels of the square crop output.
     */
    private final static int OUTPUT_X = 300;
    private final static int OUTPUT_Y = 300;
    /**
     * Player id placed in every uploaded object name, between the timestamp and .jpg.
     */
    private static String playerid = null;

    /**
     * 9 and 8 differ from codes 1 to 3, which is why they reach the default branch of
     * onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 0x09;//sd卡权限
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0x08;//相机权限

    private File mTmpFile = null;
    private File mCropImageFile = null;
    private Uri mCameraUri;
    /**
     * The local file to upload. It is the camera file from openCamera, the crop target after a
     * gallery crop, or the picked file's real path when there is no crop.
     */
    private String mCameraImagePath;


    /**
     * Every result goes first to the Facebook callbackManager and to BigFunSDK. Request code 100
     * is then handled as a payment result, then the sign-in and photo codes are dispatched, and
     * finally SDKWrapper receives the result. The early returns for a cancelled camera or crop
     * skip that last step.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        // com.facebook.CallbackManager.onActivityResult
        callbackManager.onActivityResult(requestCode, resultCode, intent);
        BigFunSDK.getInstance().getPayResult(requestCode, intent);
        if (intent != null && requestCode == 100) {
            String str = intent.getStringExtra("result");
            final String response = intent.getStringExtra("payment_response");
            Log.d("pwe1", response);
            Log.d("pwe2", str);
            try {
                // A result string containing payment_successfull sends the raw response to
                // JavaScript. Anything else sends pweSDK.onPayFail a JSON object holding the
                // parsed response, the result string as error_code, and the order saved by
                // startPwe. Parse errors are only logged.
                if (str.contains("payment_successfull")) {
                    Log.d("pwe", response);
                    instance.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("JavascriptWindow.onPweCallBcak('" + escapeJs(response) + "')");
                        }
                    });

                } else {
                    JSONObject json = new JSONObject();
                    json.put("payment_response", new JSONObject(response));
                    json.put("error_code", str);
                    json.put("pay_order", new JSONObject(pwePayStr));
                    callJs("pweSDK.onPayFail", json.toString());
                }
            } catch (Exception e) {
                Log.e("pwe3", e.getMessage());
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case RC_SIGN_IN:
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                handleSignInResult(task);
                break;
            case CODE_GALLERY_REQUEST:
                if (intent == null) {
                    break;
                }
                if (hasSdcard()) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    Uri uri = Uri.parse(PhotoUtils.getPath(this, intent.getData()));
                    Uri newUri = uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        newUri = FileProvider.getUriForFile(this, Constants.gamepackage + ".fileprovider", new File(uri.getPath()));
                    }
                    mCameraImagePath = cropImageUri.getPath();


                    if (isCrop) {
                        mCameraImagePath = cropImageUri.getPath();
                        // Crops at a 1:1 aspect to 300 by 300 pixels into fileCropUri; the result
                        // comes back under CODE_RESULT_REQUEST.
                        PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                    } else {
                        mCameraImagePath = PhotoUtils.getRealPathFromUri(this, intent.getData());
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                        // With folder head/ and player 42, the name is head/ followed by the time
                        // in yyyyMMdd_HHmmss form, then _42.jpg.
                        final String objectName = imageUploadPath + timeStamp + "_" + playerid + ".jpg";
                        if (mService != null) {
                            // The upload is started on the UI thread, and asyncPutImage reads the
                            // file at mCameraImagePath.
                            instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mService.asyncPutImage(objectName, mCameraImagePath);
                                }
                            });
                        }
                    }
                } else {

                    ToastUtils.showShort(this, "The device does not have an SD card！");
                }
                break;
            case CODE_CAMERA_REQUEST://调用相机后返回
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Photo canceled", Toast.LENGTH_LONG).show();
                    return;
                } else if (resultCode == RESULT_OK) {
                    // mCameraImagePath was set by the file branch of openCamera. In crop mode the
                    // photo is cropped in place, with the same URI as both input and output.
                    mCameraUri = Uri.fromFile(new File(mCameraImagePath));
                    cropImagePath = mCameraImagePath;
                    if (isCrop) {
                        PhotoUtils.cropImageUri(this, mCameraUri, mCameraUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                    } else {
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                        final String objectName = imageUploadPath + timeStamp + "_" + playerid + ".jpg";
                        if (mService != null) {
                            instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mService.asyncPutImage(objectName, mCameraImagePath);
                                }
                            });
                        }
                    }


                }
                break;
            case CODE_RESULT_REQUEST:
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "cancel", Toast.LENGTH_LONG).show();
                    return;
                }
                Log.e("test", fileCropUri.getTotalSpace() + "qeqeqwe121");
                // The crop has finished. mCameraImagePath is the crop file for a gallery pick, or
                // the camera file for a photo, and that file is uploaded.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                final String objectName = imageUploadPath + timeStamp + "_" + playerid + ".jpg";
                if (mService != null) {
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mService.asyncPutImage(objectName, mCameraImagePath);
                        }
                    });
                }
                break;
            default:
                break;
        }
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Returns without doing anything when no app handles image capture or no output location can
     * be created. Otherwise the photo is written to imageUri, which is also kept in mCameraUri,
     * and the result arrives under CODE_CAMERA_REQUEST.
     */
    private void openCamera() {
        // 调用系统相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intentCamera.resolveActivity(getPackageManager()) == null) {
            return;
        }
        Uri imageUri = null;
        // Android 10 及以上使用 MediaStore 的 uri
        if (isAndroidQ) {
            imageUri = createImageUri();
        } else {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (imageFile != null) {
                mCameraImagePath = imageFile.getAbsolutePath();

                // 使用FileProvider 代替直接访问文件URI
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(this,
                            getPackageName() + ".fileprovider",
                            imageFile);
                } else {
                    imageUri = Uri.fromFile(imageFile);
                }
            }
        }

        mCameraUri = imageUri;
        if (imageUri != null) {
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intentCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intentCamera, CODE_CAMERA_REQUEST);
        }
    }

    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     *
     * @return 图片的uri
     */
    private Uri createImageUri() {
        // Inserts an empty row into the external or internal image collection and returns its
        // content URI for the camera app to write into.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * Names the file after the current time in yyyyMMdd_HHmmss form, with no extension, inside the
     * app's Pictures folder. Returns null when that storage is not mounted, which makes openCamera
     * give up.
     */
    private File createImageFile() throws IOException {
        // 创建图片文件名称
        String timeStamp =
                new SimpleDateFormat(
                        "yyyyMMdd_HHmmss",
                        Locale.getDefault()
                ).format(new Date());
        File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!file.exists()) file.mkdir();

        File tmpFile = new File(file, timeStamp);
        String state = EnvironmentCompat.getStorageState(tmpFile);
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        return tmpFile;
    }

    /**
     * Posts the file at cropImagePath as a multipart form field named uploadedfile while a
     * horizontal progress dialog is shown. The file path, target URL and file size are copied from
     * fields when the task is constructed, so those must be set before it is created.
     */
    class FileUploadTask extends AsyncTask<Object, Integer, Void> {
        private ProgressDialog dialog = null;
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        DataInputStream inputStream = null;

        String pathToOurFile = cropImagePath; //源文件地址
        String urlServer = playerid; //服务器接收地址
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";

        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 256 * 1024;
        File uploadFile = new File(pathToOurFile);
        long totalSize = uploadFile.length(); // Get size of file, bytes

        @Override
        protected void onPreExecute() {
            // 在执行后台任务前做一些UI操作
            dialog = new ProgressDialog(AppActivity.this);
            dialog.setMessage("onuploading.......");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(0);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Object... params) {
            // 在doInBackground 方法中进行异步任务的处理.
            long length = 0;

            try {
                FileInputStream fileInputStream = new FileInputStream(new File(pathToOurFile));
                URL url = new URL(urlServer);
                connection = (HttpURLConnection) url.openConnection();
                // Chunked streaming sends the body as it is written, without buffering it all to
                // compute Content-Length.
                connection.setChunkedStreamingMode(256 * 1024);// 256KB
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition:form-data;name=\"uploadedfile\";filename=" + "\"" + pathToOurFile + "\"" + lineEnd);
                outputStream.writeBytes(lineEnd);

                // Each read is limited to what available() reports, up to 256 KB. Once it reports
                // 0, the read returns 0 and the loop ends.
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];

                bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                    length += bytesRead;
                    // Multiplying before dividing gives whole percents: 300 KB sent of a 600 KB
                    // file gives 50.
                    publishProgress((int) ((length * 100) / totalSize));
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }

                outputStream.writeBytes(lineEnd);
                // The closing boundary, with two trailing hyphens, ends the multipart body.
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                publishProgress(100);

                // Reading the response code makes the connection finish sending the request and
                // wait for the reply.
                int serverResponseCode = connection.getResponseCode();
                String serverResponseMessage = connection.getResponseMessage();

                fileInputStream.close();
                outputStream.flush();
                outputStream.close();
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        // 更新进度条的进度,该方法在调用publishProgress之后执行
        protected void onProgressUpdate(Integer... values) {
            dialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            // AsyncTask异步操作完成后执行，result参数是函数的返回值。
            try {
                dialog.dismiss();
                // Reads the response body from the connection opened in doInBackground, one byte
                // per character; any error is swallowed.
                InputStream is = connection.getInputStream();
                int ch;
                StringBuffer b = new StringBuffer();
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
                String s = b.toString();
                s = s.trim();
            } catch (Exception ex) {
            }
        }
    }


    /**
     * onNewIntent, onRestart and onStop also call the framework method first and SDKWrapper
     * second.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    /**
     * From here to the end, SDKWrapper is called before the framework method, the reverse of the
     * callbacks above.
     */
    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }


}
