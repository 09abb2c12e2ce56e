// Stand-in for com.imagepicker.camera.ImagePicker, a library no registry serves: asks for the camera
// permission, builds the camera intent and reads the photo the camera hands back (the "data" bitmap
// of ACTION_IMAGE_CAPTURE), scaled down so that its longer side is at most maxSize pixels.
package com.imagepicker.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class ImagePicker {

    public static final int REQUEST_CODE = 4242;

    private final Activity activity;
    private final int maxSize;
    private Bitmap bitmap;

    public ImagePicker(Activity activity, int maxSize) {
        this.activity = activity;
        this.maxSize = maxSize;
    }

    /** True when the camera may be used; otherwise asks the user for it and returns false. */
    public boolean checkPermissions() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
        return false;
    }

    public Intent getCameraIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    /** Keeps the photo of a successful camera result; a failed or cancelled one leaves no photo. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        bitmap = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Object photo = data.getExtras().get("data");
        if (photo instanceof Bitmap) {
            Bitmap picture = (Bitmap) photo;
            float scale = Math.min(1f, maxSize / (float) Math.max(picture.getWidth(), picture.getHeight()));
            bitmap = scale < 1f
                    ? Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale), Math.round(picture.getHeight() * scale), true)
                    : picture;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
