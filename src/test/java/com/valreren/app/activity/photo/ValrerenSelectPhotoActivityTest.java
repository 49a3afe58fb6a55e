/*
 * Drives ValrerenSelectPhotoActivity's photo-picking flow through gallery, camera, cancel and
 * refused permission. A 40x30 green PNG is written to the activity's temp file and returned as the
 * chosen photo. The real UCropActivity then crops it, and the test decodes the activity's result
 * file. AsyncTasks run inline and the main looper is idled after each step, so each started
 * activity and dialog can be read at once.
 */
package com.valreren.app.activity.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.provider.*;

import androidx.fragment.app.DialogFragment;

import com.valreren.app.R;
import com.yalantis.ucrop.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class ValrerenSelectPhotoActivityTest {

    private ValrerenSelectPhotoActivity activity;
    private ShadowActivity.IntentForResult source;

    /**
     * Granting both permissions up front lets the activity show its chooser on start. square sets
     * FORCE_ASPECT_RATIO, which the gallery test expects to give a square crop.
     */
    private void start(boolean granted, boolean square) throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        }
        activity = Robolectric.buildActivity(ValrerenSelectPhotoActivity.class,
                new Intent().putExtra(ValrerenSelectPhotoActivity.FORCE_ASPECT_RATIO, square)).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog chooser() {
        // Finds the chooser by its fragment tag; it is absent when the chooser was never shown.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SELECT_PHOTO_TAG")).getDialog();
    }

    /** The chooser's item answered with a 40x30 image, cropped by the real UCropActivity. */
    private Bitmap chooseAndCrop(int item, boolean asData) throws IOException {
        // Both sources read this temp file: the gallery through the result's data URI, the camera
        // through the FileProvider URI it was given.
        File image = ValrerenSelectPhotoActivity.getTempFile(activity);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (OutputStream os = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // Clicks the chooser item, which starts the gallery picker or the camera.
        chooser().getListView().performItemClick(null, item, item);
        ShadowActivity shadow = shadowOf(activity);
        source = shadow.getNextStartedActivityForResult();
        // Item 0 gives request code 1 and item 1 gives 2, the gallery and camera codes.
        assertEquals(item + 1, source.requestCode);
        // A gallery result carries the image URI as data; a camera result carries none.
        shadow.receiveResult(source.intent, Activity.RESULT_OK, asData ? new Intent().setData(Uri.fromFile(image)) : null);
        // The activity answers the source result by starting the crop.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        UCropActivity cropActivity = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        ShadowLooper.idleMainLooper();
        // Pressing the crop menu item writes the crop and sets the result, which is then handed
        // back to the activity.
        shadowOf(cropActivity).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        ShadowLooper.idleMainLooper();
        shadow.receiveResult(crop, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The activity returns RESULT_OK and finishes, with the cropped file's URI as result data.
        assertTrue(activity.isFinishing());
        return BitmapFactory.decodeFile(shadow.getResultIntent().getData().getPath());
    }

    @Test
    public void galleryPhotoIsCroppedSquare() throws Exception {
        start(true, true);
        Bitmap cropped = chooseAndCrop(0, true);
        // Forcing the ratio turns 40x30 into the largest square that fits, 30x30.
        assertEquals("30x30", cropped.getWidth() + "x" + cropped.getHeight());
    }

    @Test
    public void cameraPhotoIsReadThroughTheFileProvider() throws Exception {
        start(true, false);
        // Without forcing, the full 40-pixel width is kept.
        assertEquals(40, chooseAndCrop(1, false).getWidth());
        // The camera wrote through the package's ".provider" authority, which maps the temp file
        // to pictures/tempfile.jpg.
        assertEquals("content://com.valreren.app.provider/pictures/tempfile.jpg", String.valueOf(source.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
    }

    @Test
    public void cancelledChooserFinishes() throws Exception {
        start(true, false);
        chooser().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedStorageExplainsAndOpensTheAppSettings() throws Exception {
        start(false, false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED for the first requested permission, and 0 is PERMISSION_GRANTED
        // for the second.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, 0});
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.warning_perm_gallery), shadowOf(alert).getMessage());
        // The positive button opens this app's settings page and ends the activity.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.valreren.app", settings.getDataString());
        assertTrue(activity.isFinishing());
    }
}
