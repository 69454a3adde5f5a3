// Stand-in for the camera, a device that cannot be had here: it gives a picture of the size it is
// asked for, made from nothing else.
package device;

import android.graphics.Bitmap;

public final class CameraDevice {
    private CameraDevice() {
    }

    public static Bitmap takePicture(int width, int height) {
        return Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
    }
}
