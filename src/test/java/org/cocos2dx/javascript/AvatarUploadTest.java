/*
 * Runs AppActivity's four avatar flows end to end against the local OSS/STS server. Each test
 * starts a bridge call and grants the permission it asks for. It then answers the gallery, camera
 * and crop screens with prepared files and checks the object the server stored and the script call
 * the game received. Further cases cover a denied permission, a removed card, a cancelled screen
 * and a file that does not exist, checking that nothing is uploaded and what the user is told.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import local.oss.OssStsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {

    private OssStsServer server;
    private AppActivity activity;
    private File photo;
    private File cropped;

    @Before
    public void launch() throws IOException {
        // startDevice runs before the activity is built so the storage state, camera and
        // FileProvider belong to this test's device.
        server = Play.startDevice();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The launch asks for READ_PHONE_STATE; refusing it here settles that request before any
        // flow starts.
        Play.answerPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, false);
        // Drops the screens the launch started, so started() sees only what a flow opens.
        shadowOf(activity).clearNextStartedActivities();
        // Sets up the upload client with the server's STS address before any flow can upload.
        AppActivity.initOosService(server.stsUrl());
        photo = new File(activity.getCacheDir(), "photo.jpg");
        // The two files differ in content, so the byte comparison in assertUploaded tells whether
        // the picked or the cropped image was sent.
        Files.write(photo.toPath(), "the photo".getBytes());
        cropped = new File(activity.getCacheDir(), "cropped.jpg");
        Files.write(cropped.toPath(), "the cropped photo".getBytes());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Answers the permission screen, which leaves the list of started screens. */
    private void permit(boolean allow) {
        // Cleared first, so the permission screen itself is not what started() returns next.
        shadowOf(activity).clearNextStartedActivities();
        // Answers with whatever names the flow last asked for, so the tests need not know which
        // permission each flow wants.
        Play.answerPermissions(activity, shadowOf(activity).getLastRequestedPermission().requestedPermissions, allow);
    }

    private Intent started(String action) {
        // Pops the next started screen; a null there fails the test inside getAction.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** The one object stored: its bytes are the file's, and the game got its address. */
    private void assertUploaded(String objectPattern, File file) throws Exception {
        // The upload completes on another thread, so this waits until a script call has been
        // logged.
        Play.await(() -> !Play.js().isEmpty());
        assertEquals(1, server.stored().size());
        String stored = server.stored().get(0);
        // Stored names are BUCKET_NAME/object; the pattern head/\d{8}_\d{6}_42\.jpg accepts, say,
        // head/12345678_123456_42.jpg, the player id being the last part.
        assertTrue(stored, stored.matches(Constants.BUCKET_NAME + "/" + objectPattern));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(server.folder(), stored).toPath()));
        // OSS_ENDPOINT2 is the server URL plus the bucket, so the address the game gets equals
        // server.url() + "/" + stored.
        assertEquals("cc.vv.anysdkMgr.uploadCallback('" + server.url() + "/" + stored + "')", Play.js().get(0));
    }

    @Test
    public void galleryPicksCropsAndUploadsTheCroppedImage() throws Exception {
        // Player id 42: permission, pick, crop, then an upload under head/.
        AppActivity.gallery("42");
        permit(true);
        Play.answer(activity, started(Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, photo);
        Intent crop = started("com.android.camera.action.CROP");
        // The crop works on a content: Uri made by FileProvider, not on the file: Uri the pick
        // returned.
        assertEquals("content", crop.getData().getScheme());
        Play.answer(activity, crop, Activity.RESULT_OK, cropped);
        assertUploaded("head/\\d{8}_\\d{6}_42\\.jpg", cropped);
    }

    @Test
    public void openLibraryUploadsThePickedImageUncropped() throws Exception {
        // openLibrary takes a JSON text: its path replaces head/, player_id ends the name, and no
        // crop follows the pick.
        AppActivity.openLibrary("{\"path\":\"avatar/\",\"player_id\":\"7\"}");
        permit(true);
        Play.answer(activity, started(Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, photo);
        assertUploaded("avatar/\\d{8}_\\d{6}_7\\.jpg", photo);
    }

    @Test
    public void cameraTakesCropsAndUploadsTheCroppedPhoto() throws Exception {
        AppActivity.camera("9");
        permit(true);
        // answer writes photo to the capture intent's output Uri; the crop's output then receives
        // cropped.
        Intent capture = started(MediaStore.ACTION_IMAGE_CAPTURE);
        Play.answer(activity, capture, Activity.RESULT_OK, photo);
        Play.answer(activity, started("com.android.camera.action.CROP"), Activity.RESULT_OK, cropped);
        assertUploaded("head/\\d{8}_\\d{6}_9\\.jpg", cropped);
    }

    @Test
    public void openCameraUploadsThePhotoUncropped() throws Exception {
        // The camera counterpart of openLibrary: p/ and 8 form the name, and the photo is sent as
        // taken.
        AppActivity.openCamera("{\"path\":\"p/\",\"player_id\":\"8\"}");
        permit(true);
        Play.answer(activity, started(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, photo);
        assertUploaded("p/\\d{8}_\\d{6}_8\\.jpg", photo);
    }

    @Test
    public void galleryNeedsTheStoragePermissionAndAnSdCard() throws Exception {
        AppActivity.gallery("42");
        permit(false);
        // A refusal ends the flow with a toast and starts no gallery screen.
        assertEquals("Please allow to open SDCard！！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        AppActivity.gallery("42");
        permit(true);
        Intent pick = started(Intent.ACTION_GET_CONTENT);
        // The card is removed only after the pick screen opened, so the check runs on the pick's
        // result and stops before the crop.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Play.answer(activity, pick, Activity.RESULT_OK, photo);
        assertEquals("The device does not have an SD card！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aCancelledPhotoOrCropUploadsNothing() throws Exception {
        AppActivity.camera("9");
        permit(true);
        // A cancelled capture arrives with a null data intent, as answer gives for no file and no
        // extras.
        Play.answer(activity, started(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_CANCELED, null);
        assertEquals("Photo canceled", ShadowToast.getTextOfLatestToast());

        AppActivity.camera("9");
        permit(true);
        Play.answer(activity, started(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, photo);
        // Cancelling the crop after a good capture shows a different toast and still stores
        // nothing.
        Play.answer(activity, started("com.android.camera.action.CROP"), Activity.RESULT_CANCELED, null);
        assertEquals("cancel", ShadowToast.getTextOfLatestToast());
        assertTrue(server.stored().isEmpty());
    }

    @Test
    public void aMissingFileIsLoggedAndNotSent() throws Exception {
        AppActivity.openLibrary("{\"path\":\"avatar/\",\"player_id\":\"7\"}");
        permit(true);
        // The data Uri names a file never written, so its path reaches OssService, which logs it
        // and sends nothing.
        shadowOf(activity).receiveResult(started(Intent.ACTION_GET_CONTENT), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.jpg"))));
        assertTrue(ShadowLog.getLogsForTag("OssService").get(0).msg.contains("gone.jpg"));
        assertTrue(server.stored().isEmpty());
    }
}
