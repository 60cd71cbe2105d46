/*
 * Intent and Uri helpers for the avatar flow. openPic starts a gallery pick, cropImageUri starts
 * the system crop screen on a picked or taken image, and getPath turns a result Uri back into a
 * file path. Results come back through the calling activity's onActivityResult under the request
 * codes passed in.
 */
package com.java.game.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class PhotoUtils {

    /**
     * Opens the gallery; the picked image comes back as the result's data Uri.
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image type is accepted, and whichever app handles GET_CONTENT decides what Uri comes
        // back.
        photoPickerIntent.setType("image/*");
        activity.startActivityForResult(photoPickerIntent, requestCode);
    }

    /**
     * Opens the system cropper on orgUri; the cropped JPEG is written to desUri.
     */
    public static void cropImageUri(Activity activity, Uri orgUri, Uri desUri, int aspectX, int aspectY, int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Lets the crop app read orgUri when it is a content: Uri, such as one from a
        // FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(orgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // outputX and outputY are the pixel size of the result; aspectX 1 with aspectY 1 asks for
        // a square selection.
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
        // With return-data false, the image is not returned as a bitmap in the result intent but
        // only written to desUri.
        intent.putExtra("return-data", false);
        // The crop screen receives the format's name, JPEG, as a string.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The file path of a file: Uri, or of a content: Uri whose provider gives its data column;
     * else null.
     */
    public static String getPath(Context context, Uri uri) {
        // A file: Uri already holds the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // The cursor is closed by try-with-resources; a null cursor is allowed and is not
            // closed.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                // The index is -1 when the provider gives no data column, which sends the call to
                // the null result.
                int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // An empty cursor fails moveToFirst and also leads to null.
                if (column >= 0 && cursor.moveToFirst()) {
                    return cursor.getString(column);
                }
            }
        }
        return null;
    }

    /**
     * Same result as getPath for every Uri.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }
}
