/*
 * Forwards a click to one of two static handlers on CustomCameraView, chosen by an integer fixed
 * at construction: 0 runs the primary handler, and any other value runs the secondary one.
 */
package com.luck.lib.camerax;

import android.view.View;

public final class CameraViewClickListener implements View.OnClickListener {
	// Selects which click handler of the camera view runs
	public final int clickAction;
	/**
	 * Passed unchanged to whichever handler runs, along with the clicked view.
	 */
	public final CustomCameraView cameraView;

	public CameraViewClickListener(CustomCameraView cameraView, int clickAction) {
		this.clickAction = clickAction;
		this.cameraView = cameraView;
	}

	@Override
	public final void onClick(View view) {
		switch (this.clickAction) {
			case 0:
				CustomCameraView.onPrimaryClick(this.cameraView, view);
				return;
			// Every value other than 0, including negatives, lands here.
			default:
				CustomCameraView.onSecondaryClick(this.cameraView, view);
				return;
		}
	}
}
