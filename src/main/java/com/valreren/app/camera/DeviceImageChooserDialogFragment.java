/*
 * Dialog offering the photo sources. Picking one starts the gallery picker or the camera for a
 * result on the host activity, and cancelling finishes that activity.
 */
package com.valreren.app.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.valreren.app.R;
import com.valreren.app.activity.photo.ValrerenSelectPhotoActivity;

public class DeviceImageChooserDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any item after the first is treated as the camera.
        return new AlertDialog.Builder(requireActivity()).setItems(R.array.photo_sources, (dialog, which) -> {
            Activity activity = requireActivity();
            if (which == 0) {
                // Started from the activity, not the fragment, so the result arrives in the
                // activity's onActivityResult with this request code.
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        ValrerenSelectPhotoActivity.SELECT_PICTURE);
            } else {
                // The camera writes the photo into the shared temp file through a FileProvider
                // URI, and it needs the write grant to do so.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider",
                                ValrerenSelectPhotoActivity.getTempFile(activity)));
                activity.startActivityForResult(intent, ValrerenSelectPhotoActivity.TAKE_PHOTO);
            }
        }).create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Dismissing without a choice ends the host activity too.
        requireActivity().finish();
    }
}
