/*
 * Robolectric tests that call AppActivity's static share and open methods for Facebook, WhatsApp
 * and Telegram, then check the intent each one starts and the JavaScript string Play records. A
 * package counts as installed only after Play.install. Play.answer sends a result code back for a
 * started intent, so it must follow the share that started it. In these tests shareCallback's
 * first argument is 1 for Facebook, 2 for Telegram and 3 for WhatsApp. Its second is 1 done, 2
 * cancelled, 3 app not installed and 4 for an order lacking fields.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private AppActivity activity;

    /**
     * Clearing after setup means each test's getNextStartedActivity, and its assertNull checks,
     * see only intents the test itself caused; Play.forgetFileRoots runs before the activity is
     * built.
     */
    @Before
    public void launch() {
        Play.forgetFileRoots();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * Writes a PNG of the given width and height 3 into the cache as pic<width>.png, so different
     * widths never share a file. A marked file starts with the ASCII text rummy123abc and the byte
     * 0x5a, followed by every PNG byte XORed with 0x5a; width 5 gives 11 text bytes, one 0x5a
     * byte, then the scrambled image.
     */
    private File image(int width, boolean marked) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(activity.getCacheDir(), "pic" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (marked) {
                out.write("rummy123abc".getBytes());
                out.write(0x5a);
                for (byte b : png.toByteArray()) {
                    out.write(b ^ 0x5a);
                }
            } else {
                out.write(png.toByteArray());
            }
        }
        return file;
    }

    @Test
    public void shareToFacebookShowsTheDialogAndReportsItsAnswer() throws Exception {
        Play.install("com.facebook.katana");
        AppActivity.shareTofacebook("{\"url\":\"https://example.com/r\",\"title\":\"Win\",\"content\":\"#rummy\"}");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/r", share.getStringExtra("link"));
        assertEquals("#rummy", share.getStringExtra("hashtag"));

        // The same intent is answered twice, first as done and then as cancelled, and each answer
        // yields its own callback.
        Play.answer(activity, share, Activity.RESULT_OK, null);
        assertEquals("cc.vv.anysdkMgr.shareCallback('1','1')", Play.lastJs());
        Play.answer(activity, share, Activity.RESULT_CANCELED, null);
        assertEquals("cc.vv.anysdkMgr.shareCallback('1','2')", Play.lastJs());
    }

    @Test
    public void facebookShareReportsAMissingAppAndABadOrder() throws Exception {
        AppActivity.shareTofacebook("{\"url\":\"https://example.com/r\",\"title\":\"Win\",\"content\":\"#rummy\"}");
        assertEquals("cc.vv.anysdkMgr.shareCallback('1','3')", Play.lastJs());

        Play.install("com.facebook.katana");
        // An order with only a url is reported as 4, and the http Facebook page is opened instead
        // of the share screen.
        AppActivity.shareTofacebook("{\"url\":\"https://example.com/r\"}");
        assertEquals("cc.vv.anysdkMgr.shareCallback('1','4')", Play.lastJs());
        assertEquals(Uri.parse("http://www.facebook.com/examplepage"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void openFacebookOpensThePageOnlyWhenInstalled() {
        AppActivity.openFacebook();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Play.install("com.facebook.katana");
        AppActivity.openFacebook();
        assertEquals(Uri.parse("fb://page/"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void shareToWhatsappSendsTheDecodedPictureAndText() throws Exception {
        Play.install("com.whatsapp");
        // Widths 5 (marked) and 7 (plain) both end at the same ws_share.png content URI, so the
        // decoded width is what shows that the second run overwrote the first and that the marked
        // file was unscrambled before sharing.
        for (boolean marked : new boolean[]{true, false}) {
            File picture = image(marked ? 5 : 7, marked);
            AppActivity.shareToWhatsapp("{\"path\":\"" + picture + "\",\"content\":\"join me\"}");
            Intent send = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.whatsapp", send.getPackage());
            assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content://org.cocos2d.rummygame.ziying.fileprovider/external_files/ws_share.png", stream.toString());
            assertEquals(marked ? 5 : 7, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream)).getWidth());
            assertEquals("cc.vv.anysdkMgr.shareCallback('3','1')", Play.lastJs());
        }
    }

    @Test
    public void whatsappShareReportsAMissingAppAndABadOrder() throws Exception {
        AppActivity.shareToWhatsapp("{\"path\":\"x.png\",\"content\":\"hi\"}");
        assertEquals("cc.vv.anysdkMgr.shareCallback('3','3')", Play.lastJs());
        Play.install("com.whatsapp");
        AppActivity.shareToWhatsapp("{\"path\":\"x.png\"}");
        assertEquals("cc.vv.anysdkMgr.shareCallback('3','4')", Play.lastJs());
        // Unlike Facebook, a WhatsApp order lacking fields starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openWhatsappStartsItsSendScreen() {
        Play.install("com.whatsapp");
        AppActivity.openWhatsapp();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
    }

    @Test
    public void shareToTelegramAsksForStoragePutsThePictureInTheGalleryAndSends() throws Exception {
        Play.install("org.telegram.messenger");
        AppActivity.shareToTelegram("{\"path\":\"" + image(4, true) + "\",\"content\":\"join me\"}");
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        Intent send = null;
        // Drains all started intents and keeps the last as the send, so any earlier starts are
        // passed over unchecked.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            send = started;
        }
        assertEquals("org.telegram.messenger", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().startsWith("content://media/"));
        assertEquals("cc.vv.anysdkMgr.shareCallback('2','1')", Play.lastJs());

        AppActivity.shareToTelegram("{\"content\":\"join me\"}");
        assertEquals("cc.vv.anysdkMgr.shareCallback('2','4')", Play.lastJs());
    }

    @Test
    public void weixinIsFoundAmongTheInstalledApps() {
        // isWeixinAvilible turns from false to true once the com.tencent.mm package is installed.
        assertEquals(false, AppActivity.isWeixinAvilible());
        Play.install("com.tencent.mm");
        assertEquals(true, AppActivity.isWeixinAvilible());
    }
}
