package camera.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Camera-device stand-in for Robolectric, the Android host here, registered in
 * robolectric.properties. Robolectric's own camera lists no camera and answers takePicture inside
 * the call with an empty array. This one lists a back camera (id 0) and a front camera (id 1) and,
 * like a real device, answers takePicture later on the main looper, with a real JPEG of the
 * camera's current picture size made from a plain frame of FRAME_COLOR.
 */
@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {
    public static final int FRAME_COLOR = Color.GRAY;

    @RealObject
    private Camera camera;

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        boolean back = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK;
        info.facing = back ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = back ? 90 : 270;
    }

    /**
     * The raw callback is never called here, unlike Android, which calls it with null data when no
     * raw buffer was added.
     */
    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback jpeg) {
        final Camera.Size size = getParameters().getPictureSize();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(FRAME_COLOR);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (jpeg != null) {
                jpeg.onPictureTaken(out.toByteArray(), camera);
            }
        });
    }
}
