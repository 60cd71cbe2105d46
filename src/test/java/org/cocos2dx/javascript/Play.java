/*
 * Drives AppActivity by hand under Robolectric. main runs the play test through JUnitCore; it
 * starts a device with the local OSS/STS server, launches the activity and reads commands from
 * standard input until the input ends. Each line is either a bridge call, found by name among
 * AppActivity's public static methods, or an answer to what the activity last asked for: allow or
 * deny for a permission screen, result for a screen started for a result. After each line, report
 * prints what changed. The static helpers also serve the other tests.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import androidx.core.content.FileProvider;

import local.oss.OssStsServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The start: does the hosts' part (Android under Robolectric, the OSS/STS stand-in) and takes the
 * game's bridge calls from standard input, one a line. See README.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    public static void main(String[] args) {
        // Going through JUnitCore rather than calling play directly lets RobolectricTestRunner
        // build the Android environment first; a failure prints its trace and exits with 1.
        Result result = new JUnitCore().run(Play.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The device: mounted external storage, a camera app, and the OSS/STS stand-in that the OSS
     * endpoints point at.
     */
    static OssStsServer startDevice() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Sets both the global storage state and that of the app's own external files dir, since
        // the shadow keeps a state per directory and code may check either.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        // Registers a camera activity with an IMAGE_CAPTURE filter in the DEFAULT category, so
        // resolving a capture intent finds a handler.
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // The telephony shadow has its own permission flag apart from the app's grants; it starts
        // off here, and answerPermissions changes it.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // Cleared before the activity exists, so the first FileProvider Uri of this run uses this
        // run's directories.
        forgetFileRoots();
        OssStsServer server = new OssStsServer(Files.createTempDirectory("oss").toFile());
        // With OSS_ENDPOINT2 set to url + "/" + BUCKET_NAME, object head/a.jpg is reported as
        // url/BUCKET_NAME/head/a.jpg: the server's stored name appended to url.
        Constants.OSS_ENDPOINT = server.url();
        Constants.OSS_ENDPOINT2 = server.url() + "/" + Constants.BUCKET_NAME;
        return server;
    }

    /** FileProvider keeps the roots of the first device it saw; a new device gets its own. */
    static void forgetFileRoots() {
        // Clears the static map FileProvider fills on first use, so the next lookup reads the
        // provider's paths again from the current application.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    static void install(String packageName) {
        // A package with only its name set, so lookups by that name on the device find it; it
        // declares no activities.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Answers the permission screen that asks for names, granting them on allow. */
    static void answerPermissions(Activity activity, String[] names, boolean allow) {
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(names);
        }
        // The telephony shadow checks its own flag, not the app's grants, so READ_PHONE_STATE is
        // mirrored there; otherwise reading the device id would still be refused after allow.
        if (Arrays.asList(names).contains(Manifest.permission.READ_PHONE_STATE)) {
            shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(allow);
        }
        // Every name gets the same result, so this helper never answers with a partial grant.
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The request intent is rebuilt from the names, so it matches the one the activity started
        // and the answer reaches its onRequestPermissionsResult.
        shadowOf(activity).receiveResult(activity.getPackageManager().buildRequestPermissionsIntent(names),
                Activity.RESULT_OK, answer);
    }

    /**
     * Answers an activity started for a result. The file goes to the output Uri the intent names,
     * else into external storage and back as the data Uri; each extra is KEY=VALUE.
     */
    static void answer(Activity activity, Intent started, int resultCode, File file, String... extras) throws IOException {
        // data is null only when there is neither a file nor an extra, as for a cancel; any file
        // makes it non-null, which the else branch and the extras loop rely on.
        Intent data = file == null && extras.length == 0 ? null : new Intent();
        if (file != null) {
            Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                // A file: Uri is written straight to its path; other schemes, such as the
                // FileProvider content: Uri a crop names, go through the ContentResolver.
                try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                        : activity.getContentResolver().openOutputStream(output)) {
                    Files.copy(file.toPath(), out);
                }
            } else {
                // Without an output Uri, as for a gallery pick, the file is copied to the external
                // storage root under its own name, replacing an earlier copy, and returned as a
                // file: Uri.
                File copy = new File(Environment.getExternalStorageDirectory(), file.getName());
                Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                data.setData(Uri.fromFile(copy));
            }
        }
        for (String extra : extras) {
            // Each extra must contain '='; the key is what precedes the first '=' and the value
            // the rest, so b=c=d gives key b and value c=d.
            int eq = extra.indexOf('=');
            data.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
        }
        shadowOf(activity).receiveResult(started, resultCode, data);
    }

    /** Runs a screen of this app that was started for a result and hands its answer back. */
    static void runOwnScreen(Activity activity, Intent started) throws ClassNotFoundException {
        // The intent must name a component whose class is on the classpath; setup takes the screen
        // through create, start and resume before its result is read.
        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, started).setup().get();
        shadowOf(activity).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Runs the main looper until done holds, for at most 5 s of real time. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of idling the main looper and sleeping 50 ms; the sleep lets worker
        // threads, such as the upload's, post back. If done never holds it just returns, leaving
        // the caller's next check to fail.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
    }

    static List<String> js() {
        List<String> lines = new ArrayList<>();
        // Script calls are read back from log lines under the bridge's tag, so the list holds
        // every call logged so far, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The last line the game got, once it got one. */
    static String lastJs() throws InterruptedException {
        await(() -> !js().isEmpty());
        // If nothing arrived within the wait, js() is empty and the index -1 throws.
        return js().get(js().size() - 1);
    }

    // What the upload and the sign-in log when they fail, in the order logged.
    private static List<ShadowLog.LogItem> logs() {
        List<ShadowLog.LogItem> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("OssService") || item.tag.equals("AppActivity")) {
                logs.add(item);
            }
        }
        return logs;
    }

    private AppActivity activity;
    private OssStsServer server;
    /**
     * The screen most recently started for a result, which the result command answers; it stays
     * set after an answer.
     */
    private Intent lastForResult;
    /**
     * Names of the waiting permission request, set by report and cleared when allow or deny uses
     * them.
     */
    private String[] lastPermissions;
    /**
     * How many script calls, toasts, stored objects and log lines have been printed, so each
     * report prints only what is new.
     */
    private int jsSeen, toastsSeen, storedSeen, logsSeen;

    @Test
    public void play() throws Exception {
        server = startDevice();
        System.out.println("OSS stand-in: " + server.url() + " (bucket " + Constants.BUCKET_NAME + ", folder "
                + server.folder() + ")");
        System.out.println("STS for initOosService: " + server.stsUrl());
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The id getImei returns once READ_PHONE_STATE is allowed; the launch's own request for it
        // shows up in the first report.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
        System.out.println("AppActivity started. Type METHOD [ARG], install PACKAGE, allow, deny, "
                + "result ok|cancel [FILE] [KEY=VALUE...]");
        report(false);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // With input piped rather than typed, each command is echoed so the output reads as a
            // transcript.
            if (System.console() == null) {
                System.out.println("> " + line);
            }
            try {
                report(command(line));
            } catch (Exception e) {
                // Reflection wraps the called method's exception; unwrapping shows the method's
                // own message.
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                System.out.println("error: " + (cause.getMessage() != null ? cause.getMessage() : cause));
                report(false);
            }
        }
        server.stop();
    }

    /** Runs one line; true when an answer may still come from another thread. */
    private boolean command(String line) throws Exception {
        // Words are split on runs of spaces, so a file path containing spaces cannot be given to
        // result.
        String[] words = line.split(" +");
        if (words[0].equals("install") && words.length == 2) {
            install(words[1]);
        } else if (words[0].equals("allow") || words[0].equals("deny")) {
            if (lastPermissions == null) {
                throw new IllegalStateException("no permission request is waiting");
            }
            String[] names = lastPermissions;
            // Cleared before answering, so a second allow without a new request is refused.
            lastPermissions = null;
            answerPermissions(activity, names, words[0].equals("allow"));
        } else if (words[0].equals("result") && words.length >= 2) {
            if (lastForResult == null) {
                throw new IllegalStateException("no activity is waiting for a result");
            }
            // The third word is a file unless it contains '=': for result ok /tmp/a.jpg k=v the
            // file is /tmp/a.jpg with extra k=v; for result cancel k=v there is no file and the
            // extra is k=v.
            int first = words.length > 2 && !words[2].contains("=") ? 3 : 2;
            answer(activity, lastForResult, words[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    first == 3 ? new File(words[2]) : null, Arrays.copyOfRange(words, first, words.length));
            // An answer may start an upload whose callback comes from another thread, so report
            // waits instead of idling once.
            return true;
        } else {
            // Any other line, unknown words included, is tried as a method call.
            call(line);
        }
        return false;
    }

    /** Calls AppActivity's public static METHOD as the game's scripts do; ARG is split among its Strings. */
    private void call(String line) throws Exception {
        String[] parts = line.split(" ", 2);
        // getMethods lists public methods only, inherited ones included; a name with several
        // overloads is tried against each in turn.
        for (Method method : AppActivity.class.getMethods()) {
            int count = method.getParameterCount();
            // A method without parameters matches only a line without ARG, and the reverse; every
            // parameter must be a String.
            if (method.getName().equals(parts[0]) && Modifier.isStatic(method.getModifiers())
                    && (count == 0) == (parts.length == 1)
                    && Arrays.stream(method.getParameterTypes()).allMatch(t -> t == String.class)) {
                // Splitting with a limit of count keeps the rest of the line in the last argument:
                // a one-String method gets a JSON text with spaces whole, and foo a b c on a
                // two-String method gives a and b c.
                Object[] args = parts.length == 1 ? new Object[0] : parts[1].split(" ", count);
                // Too few words for this overload; a later overload may still fit.
                if (args.length != count) {
                    continue;
                }
                Object value = method.invoke(null, args);
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + value);
                }
                return;
            }
        }
        throw new NoSuchMethodException("AppActivity has no public static method " + parts[0] + (parts.length == 1 ? "()" : "(String...)"));
    }

    /** Runs the main looper and prints what the game and the device got since the last line. */
    private void report(boolean answerMayCome) throws Exception {
        if (answerMayCome) {
            // Waits until something visible arrives: a script call, a toast, a screen started for
            // a result or a new log line.
            await(() -> js().size() > jsSeen || ShadowToast.shownToastCount() > toastsSeen
                    || shadowOf(activity).peekNextStartedActivityForResult() != null
                    || logs().size() > logsSeen);
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each started screen is popped, so it is printed only once.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            Intent intent = started.intent;
            // Permission screens are not printed as started screens; their names are kept for the
            // next allow or deny.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                lastPermissions = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                System.out.println("permissions asked: " + Arrays.toString(lastPermissions) + " (allow or deny)");
                continue;
            }
            StringBuilder text = new StringBuilder("started: action=" + intent.getAction() + " package="
                    + (intent.getComponent() != null ? intent.getComponent().flattenToShortString() : intent.getPackage())
                    + " data=" + intent.getData());
            Bundle extras = intent.getExtras();
            for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
            System.out.println(text + (started.requestCode >= 0 ? " (for result " + started.requestCode + ")" : ""));
            // A negative request code marks a plain start, which is printed but not kept for the
            // result command.
            if (started.requestCode >= 0) {
                lastForResult = intent;
                // Screens of this app are run at once and their answer delivered, so only outside
                // screens wait for a result command.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                    runOwnScreen(activity, intent);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
        List<String> lines = js();
        for (; jsSeen < lines.size(); jsSeen++) {
            System.out.println("js: " + lines.get(jsSeen));
        }
        // When several toasts appeared since the last report, only the latest text is printed.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> logs = logs();
        for (; logsSeen < logs.size(); logsSeen++) {
            System.out.println("log: " + logs.get(logsSeen).tag + ": " + logs.get(logsSeen).msg);
        }
        List<String> stored = server.stored();
        for (; storedSeen < stored.size(); storedSeen++) {
            // Each new object is printed with its size as stored in the server's folder.
            File file = new File(server.folder(), stored.get(storedSeen));
            System.out.println("stored: " + stored.get(storedSeen) + " (" + file.length() + " bytes)");
        }
    }
}
