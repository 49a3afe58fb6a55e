/*
 * Obtains a photo for a caller and returns it cropped. onCreate makes sure both storage and camera
 * permissions are granted, requesting them if needed. Once they are granted, it shows
 * DeviceImageChooserDialogFragment. onActivityResult then handles image results that come back
 * under the SELECT_PICTURE or TAKE_PHOTO request codes and hands each image to UCrop, which writes
 * into one shared hashed temp file. The UCrop result is returned as the data URI. Any non-OK
 * result finishes the activity without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.valreren.app.activity.photo;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.camera.DeviceImageChooserDialogFragment;
import com.valreren.app.utils.UITools;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class ValrerenSelectPhotoActivity extends FragmentActivity {


    /**
     * Intent boolean extra. When it is true, both crop paths lock the crop to a square and cap the
     * output at 400x400 instead of 1024x1024.
     */
    public final static String FORCE_ASPECT_RATIO = "FORCE_ASPECT_RATIO";
    private static final String SELECT_PHOTO_TAG = "SELECT_PHOTO_TAG";
    /**
     * Request code for the permission request, matched in onRequestPermissionsResult; it shares
     * the value 1 with SELECT_PICTURE but arrives through a different callback.
     */
    private static final int REQUIRED_PERMISSIONS = 1;

    /**
     * Public request codes for image results that onActivityResult routes into the crop step.
     */
    public static final int SELECT_PICTURE = 1;
    public static final int TAKE_PHOTO = 2;
    /**
     * Name given to getFileHashed to build the crop destination, so every crop in either branch
     * writes to the same file.
     */
    private static final String SELECT_TEMP_IMAGE = "temp_image.jpg";


    private ValrerenContext valrerenContext = ValrerenContext.getInstance();
    private boolean forceAspectRatio = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent extra defaults to false, leaving the 1024x1024 cap with no fixed ratio.
        if (getIntent().getBooleanExtra(FORCE_ASPECT_RATIO, false)) {
            forceAspectRatio = true;
        }
        // The chooser opens straight away only when both permissions are already held; otherwise
        // the system request runs and onRequestPermissionsResult decides.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initDialog();
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        REQUIRED_PERMISSIONS);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        REQUIRED_PERMISSIONS);
            }
        }
    }

    private void initDialog() {
        // The tag check keeps a second chooser from being added when the fragment manager has
        // already restored one under SELECT_PHOTO_TAG, for example after rotation.
        if (getSupportFragmentManager().findFragmentByTag(SELECT_PHOTO_TAG) == null) {
            DeviceImageChooserDialogFragment dialog = new DeviceImageChooserDialogFragment();
            dialog.show(getSupportFragmentManager(), SELECT_PHOTO_TAG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUIRED_PERMISSIONS:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is treated as a denial.
                if (grantResults.length > 0 && permissionsForDialogGranted(permissions, grantResults)) {
                    initDialog();
                } else {
                    // Show permission explanation dialog...
                    UITools.alertUser(this, getString(R.string.warning_perm_gallery), true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                    finish();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, getString(R.string.go_settings));
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled pick, capture or crop all end here, finishing with the default cancelled
        // result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_PICTURE:
                    if (data != null && data.getData() != null) {
                        // Crop output goes to the hashed temp file, overwriting any earlier crop.
                        Uri destination = Uri.fromFile(valrerenContext.getPhotoManager().getFileHashed(SELECT_TEMP_IMAGE, null));
                        UCrop.Options options = new UCrop.Options();
                        options.setHideBottomControls(true);
                        options.setShowCropGrid(false);
                        options.setToolbarTitle(getString(R.string.edit_photo));
                        // Default cap is 1024x1024; with forceAspectRatio the 16:16 (1:1) ratio
                        // applies and the later 400x400 call replaces the cap.
                        UCrop ucrop = UCrop.of(data.getData(), destination).withOptions(options).withMaxResultSize(1024, 1024);
                        if (forceAspectRatio) {
                            ucrop.withAspectRatio(16, 16);
                            ucrop.withMaxResultSize(400,400);
                        }
                        ucrop.start(this);
                    }
                    break;
                case TAKE_PHOTO:

                    // Builds a content URI for the file from getTempFile; the authority must match
                    // a FileProvider declared as the package name plus ".provider".
                    Uri photoURI = FileProvider.getUriForFile(this,
                            getPackageName() + ".provider",
                            getTempFile(this));

                    Uri destination = Uri.fromFile(valrerenContext.getPhotoManager().getFileHashed(SELECT_TEMP_IMAGE, null));
                    UCrop.Options options = new UCrop.Options();
                    options.setHideBottomControls(true);
                    options.setShowCropGrid(false);
                    options.setToolbarTitle(getString(R.string.edit_photo));
                    UCrop ucrop = UCrop.of(photoURI, destination).withOptions(options).withMaxResultSize(1024, 1024);
                    if (forceAspectRatio) {
                        ucrop.withAspectRatio(16, 16);
                        ucrop.withMaxResultSize(400,400);
                    }
                    ucrop.start(this);
                    break;
                case UCrop.REQUEST_CROP:
                    // The cropped file's URI, read from the UCrop result intent, becomes the
                    // result data for the caller.
                    setResult(RESULT_OK, new Intent().setData(UCrop.getOutput(data)));
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }


    /**
     * Fixed name in the app-specific external Pictures directory; it is static so other classes
     * resolve the same file that the TAKE_PHOTO branch reads back.
     */
    public static File getTempFile(Context context) {
        File outputDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(outputDir, "tempfile.jpg");
    }

    /**
     * Only the storage permission decides here. It walks permissions and grantResults in parallel;
     * for example, [WRITE_EXTERNAL_STORAGE, CAMERA] with [GRANTED, DENIED] returns true at index
     * 0, so a camera denial alone still opens the chooser. If no granted storage entry is found,
     * it falls back to the current permission state.
     */
    private boolean permissionsForDialogGranted(String[] permissions, int[] grantResults) {

        int i = 0;
        for (int result : grantResults) {
            if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
            i++;
        }
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

}
