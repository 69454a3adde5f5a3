/*
 * Holds its state only in view visibility. While a photo is shown, the preview and result group
 * are visible and the take-photo group is gone; otherwise the reverse. Both buttons get a
 * CameraViewClickListener, with actions 0 and 1, and showResult switches all three views together
 * so they never disagree.
 */
package com.luck.lib.camerax;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import device.CameraDevice;

/** A camera control: take a photo and show it, or drop it and take another. */
public class CustomCameraView extends FrameLayout {
    private final ImageView coverPreview;
    private final View takePhotoGroup;
    private final View resultGroup;

    public CustomCameraView(Context context) {
        this(context, null);
    }

    public CustomCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this frame attaches the layout's children to it, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.picture_camera_view, this);
        coverPreview = findViewById(R.id.cover_preview);
        takePhotoGroup = findViewById(R.id.take_photo_group);
        resultGroup = findViewById(R.id.take_photo_result_group);
        findViewById(R.id.take_photo_iv).setOnClickListener(new CameraViewClickListener(this, 0));
        findViewById(R.id.take_photo_reset_iv).setOnClickListener(new CameraViewClickListener(this, 1));
    }

    /** Takes a photo the size of the view and shows it in place of the take-photo button. */
    static void onPrimaryClick(CustomCameraView view, View clicked) {
        // Uses the view's current size, which is zero in both directions until the view has been
        // laid out.
        Bitmap photo = CameraDevice.takePicture(view.getWidth(), view.getHeight());
        view.coverPreview.setImageBitmap(photo);
        view.showResult(true);
    }

    /** Drops the photo and brings the take-photo button back. */
    static void onSecondaryClick(CustomCameraView view, View clicked) {
        // Clearing the drawable releases the photo bitmap, so it is not kept while the preview is
        // hidden.
        view.coverPreview.setImageDrawable(null);
        view.showResult(false);
    }

    private void showResult(boolean shown) {
        coverPreview.setVisibility(shown ? VISIBLE : GONE);
        resultGroup.setVisibility(shown ? VISIBLE : GONE);
        takePhotoGroup.setVisibility(shown ? GONE : VISIBLE);
    }
}
