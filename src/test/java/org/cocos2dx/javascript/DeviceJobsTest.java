/*
 * Checks, one at a time and each on a freshly launched activity, the device jobs AppActivity
 * offers the game. These are the device id and model, opening an address, the clipboard,
 * vibration, toasts, hiding the keyboard, the storage check and the escaping callJs applies before
 * a script call. Jobs that post to the main thread need the looper idled before their effect can
 * be seen.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    private AppActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void imeiAsksForThePhonePermissionAndIsEmptyWithoutIt() {
        // The telephony shadow is given an id but its own permission flag is off, so reading the
        // id is refused.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        shadowOf(activity).clearNextStartedActivities();
        // Without the permission getImei yields an empty string, and the last permission request
        // must be for READ_PHONE_STATE.
        assertEquals("", AppActivity.getImei());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // answerPermissions also turns the shadow's flag on, after which the id set above comes
        // back.
        Play.answerPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, true);
        assertEquals("358240051111110", AppActivity.getImei());
    }

    @Test
    public void deviceModelIsTheBuildModel() {
        assertEquals(Build.MODEL, AppActivity.getDeviceModel());
    }

    @Test
    public void openAnotherAppViewsTheAddress() {
        AppActivity.openAnotherApp("https://example.com/app");
        // The address arrives as the data Uri of the started intent.
        assertEquals(Uri.parse("https://example.com/app"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void copyStrPutsTheTextOnTheClipboard() {
        assertTrue(AppActivity.copyStr("code 42"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void vibrationLastsOneSecond() {
        AppActivity.callVibration();
        // callVibration asks the vibrator for 1000 ms.
        assertEquals(1000, shadowOf(activity.getSystemService(android.os.Vibrator.class)).getMilliseconds());
    }

    @Test
    public void makeToastShowsTheText() {
        AppActivity.makeToast("hello");
        // makeToast posts its work to the main thread, so the toast exists only after the looper
        // runs.
        ShadowLooper.idleMainLooper();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideKeyboardHidesTheSoftInput() {
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        // The soft input is shown first so that hiding it is a visible change.
        imm.showSoftInput(activity.getWindow().getDecorView(), 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        AppActivity.hideKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void hasSdcardFollowsTheStorageState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(AppActivity.hasSdcard());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(AppActivity.hasSdcard());
    }

    @Test
    public void callJsEscapesTheArgumentForASingleQuotedString() {
        AppActivity.callJs("cc.game.say", "it's a\\b\nc");
        ShadowLooper.idleMainLooper();
        // Worked example: the single quote gains a backslash, the backslash is doubled and the
        // newline becomes backslash-n, so the argument stays one single-quoted script string.
        assertEquals("cc.game.say('it\\'s a\\\\b\\nc')", Play.js().get(0));
    }
}
