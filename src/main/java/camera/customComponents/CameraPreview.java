/*
 * Runs a camera preview on its own SurfaceView, with the surface lifecycle deciding when the
 * camera is opened and released. surfaceChanged opens the camera if needed, stops the preview,
 * applies the back-camera parameters and starts the preview again; surfaceDestroyed stops the
 * camera, releases it and clears the field. The parameter setup picks a preview size equal to the
 * screen's pixel size, or else the largest supported one. It then picks a picture size with the
 * same aspect ratio and a JPEG rotation worked out from the display rotation and the sensor
 * orientation. State is shared with CameraActivity through static fields: currentCameraId,
 * display, inPreview and prevSize here.
 */
package camera.customComponents;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import camera.CameraActivity;
import camera.PhotoHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Set only by setBackCameraParams; until then startPreview does nothing.
     */
    private boolean cameraConfigured = false;
    /**
     * Static, so other classes can read the preview size that setBackCameraParams last applied.
     */
    public static Size prevSize;
    Context context;
    SurfaceHolder surfHolder;
    public Camera camera;
    /**
     * Holds the sorted picture-size list from the last getBestPictureSize call.
     */
    List<Size> sizesPic;
    Activity activity;

    public CameraPreview(Context context, Activity a) {
        super(context);

        this.context = context;
        activity = a;

        surfHolder = getHolder();
        surfHolder.addCallback(this);
        // Older Android versions need push buffers for a camera preview surface; newer versions
        // ignore this setting.
        surfHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("Preview class", "Surface created starting preview ");
        // camera is opened in onResume, or failing that in surfaceChanged, so it may still be null.
        if (camera == null)
            return;
        // If setPreviewDisplay throws, the error is only logged and no preview runs.
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.d("Preview class", "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Cleared so that surfaceChanged opens the camera again.
            camera = null;
        }
    }


    public void takePicture() {
        // The camera must be open, that is, between surfaceChanged and surfaceDestroyed. With no
        // shutter or raw callbacks, PhotoHandler receives only the JPEG data.
        camera.takePicture(null, null, new PhotoHandler(this.context.getApplicationContext(), activity));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.d("Preview class", "Surface changed setting parameters ");
        Log.d("Preview class", "width surface je " + String.valueOf(w) + "height surface je " + String.valueOf(h));

        // Without a surface, the camera cannot be given a preview display.
        if (surfHolder.getSurface() == null)
            return;

        try {
            if (camera == null) {
                // Camera.open() with no argument opens the first back-facing camera, whatever
                // currentCameraId holds.
                camera = Camera.open();
                Log.d("Preview class", "Camera open ");
            }
            // The preview must be stopped before its size can be changed in the parameters.
            camera.stopPreview();

            Camera.Parameters parameters = camera.getParameters();

            // This size is only logged; the size actually applied comes from calculateBestPrevSize
            // inside setBackCameraParams.
            Camera.Size size = getBestPreviewSize(w, h, parameters);
            Log.d("prew size ", size.width + " " + size.height);
            setBackCameraParams();

            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the same preview size, picture size and rotation as the back path, but not the picture
     * format or flash. It also leaves cameraConfigured, inPreview and prevSize untouched.
     */
    public void setFrontCameraParams() {
        try {
            camera.setPreviewDisplay(surfHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Camera.Parameters parameters = camera.getParameters();

        Size sizePrew = calculateBestPrevSize(parameters);

        List<Camera.Size> sizePicList = parameters.getSupportedPictureSizes();
        Collections.sort(sizePicList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Size s1, Size s2) {
                return s2.width - s1.width;
            }
        });

        parameters.setPreviewSize(sizePrew.width, sizePrew.height);

        Camera.Size photoSize = calculateBestPhotoSize(parameters, sizePrew);
        parameters.setPictureSize(photoSize.width, photoSize.height);

        parameters.set("orientation", "portrait");

        // A 90-degree display orientation shows the sensor image upright in portrait.
        camera.setDisplayOrientation(90);
        // setRotation only tags the saved JPEG; it does not turn the preview.
        parameters.setRotation(getRotationAngle(CameraActivity.currentCameraId));

        camera.setParameters(parameters);
    }


    public void setBackCameraParams() {
        try {
            camera.setPreviewDisplay(surfHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Camera.Parameters parameters = camera.getParameters();
        // The rotation is computed first; it depends on CameraActivity.display, which must already
        // be set.
        int rotate = getRotationAngle(CameraActivity.currentCameraId);
        List<Camera.Size> sizePicList = parameters.getSupportedPictureSizes();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

        Collections.sort(previewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Size s1, Size s2) {
                return s2.width - s1.width;
            }
        });

        Collections.sort(sizePicList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Size s1, Size s2) {
                return s2.width - s1.width;
            }
        });

        // The result is kept in the static prevSize, and the photo size is matched to it.
        prevSize = calculateBestPrevSize(parameters);

        Camera.Size photoSize = calculateBestPhotoSize(parameters, prevSize);

        parameters.setPreviewSize(prevSize.width, prevSize.height);
        parameters.setPictureSize(photoSize.width, photoSize.height);
        parameters.setPictureFormat(ImageFormat.JPEG);


        parameters.set("orientation", "portrait");
        // Auto flash is requested only for camera id 0.
        if (CameraActivity.currentCameraId == 0)
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        camera.setDisplayOrientation(90);
        parameters.setRotation(rotate);


        cameraConfigured = true;

        camera.setParameters(parameters);

        // The preview is marked as running; surfaceChanged starts it right after this method
        // returns.
        CameraActivity.inPreview = true;
    }

    public void startPreview() {
        if (cameraConfigured && camera != null) {
            camera.startPreview();
            CameraActivity.inPreview = true;
        }
    }

    /**
     * Fills the CameraInfo only for ids 0 and 1; any other id keeps the default orientation of 0.
     */
    int getRotationAngle(int currentCameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (currentCameraId == 0) {
            Camera.getCameraInfo(0, info);
        } else if (currentCameraId == 1) {
            Camera.getCameraInfo(1, info);
        }
        int rotation = CameraActivity.display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        if (currentCameraId == 0) {
            // For example, a sensor orientation of 90 gives 90 at ROTATION_0 and (90 - 270 + 360)
            // % 360 = 180 at ROTATION_270. Both id branches use this formula.
            result = (info.orientation - degrees + 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    private Size calculateBestPrevSize(Camera.Parameters parameters){
        // The metrics come from the system display, not from this view.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int scrWidth = metrics.widthPixels;
        int scrHeight = metrics.heightPixels;
        Camera.Size prewSize = null;

        final List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

        for (Camera.Size size : previewSizes){
            // The match ignores orientation, so a 1080x1920 screen matches a 1920x1080 preview
            // size. The first match in list order wins.
            if (Math.max(size.height, size.width) == Math.max(scrHeight, scrWidth) && Math.min(size.height, size.width) == Math.min(scrHeight, scrWidth)){
                prewSize = size;
                break;
            }
        }

        if (prewSize == null) {
            // With no exact screen match, this falls back to the supported size with the largest
            // area.
            prewSize = getBestPreviewSize(getWidth(), getHeight(), parameters);
        }

        return prewSize;
    }
    /**
     * Finds the supported preview size with the largest area.
     *
     * @param width         The width of viewfinder.
     * @param height        The height of viewfinder.
     * @param parameters The camera's supported sizes
     * @return The largest camera preview size
     */
    private Size getBestPreviewSize(int width, int height, Camera.Parameters parameters){


        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        // An empty list makes get(0) throw. Because the comparison below is strict, the first of
        // several sizes with the same area is kept.
        Size bestSize = sizeList.get(0);

        for (int i = 1; i < sizeList.size(); i++) {
            if(sizeList.get(i).width * sizeList.get(i).height > bestSize.width * bestSize.height) {
                bestSize = sizeList.get(i);
            }
        }

        return bestSize;

    }

    /**
     * Finds the picture size with the same w/h ratio as the current preview size. Among the
     * matching sizes it prefers the smallest one that is not smaller than the given preview size.
     * Falls back to getBestPictureSize when no size matches.
     *
     * @param parameters The camera's supported sizes
     * @param prewSize The preview size the picture size is compared against.
     * @return The best camera picture size
     */
    Size calculateBestPhotoSize(Camera.Parameters parameters, Camera.Size prewSize){

        final List<Size> photoSizes = parameters.getSupportedPictureSizes();

        // The list is sorted in descending width, so ties are resolved by visiting wider sizes
        // first.
        Collections.sort(photoSizes, new Comparator<Size>() {
            @Override
            public int compare(Size s1, Size s2) {
                return s2.width - s1.width;
            }
        });

        Size currentSize = null;

        for (Size size : photoSizes) {
            // A portrait preview is compared as height/width against the photo, so both ratios are
            // expressed in the same orientation. For example, a 720x1280 preview gives 0.5625, and
            // a 1920x1080 photo gives 1080/1920 = 0.5625, which matches. The floats are compared
            // for exact equality.
            if (prewSize.width < prewSize.height) {
                if ((float) size.height / size.width == (float) prewSize.width / prewSize.height) {
                    if (currentSize == null)
                        currentSize = size;
                    else {
                        // A matching size replaces the current one only if it has a smaller area
                        // and is not smaller than the preview on both sides.
                        if ((currentSize.height * currentSize.width) > (size.height * size.width) && !isLessThanDisplaySize(size, prewSize)){
                            currentSize = size;
                        }
                    }
                }
            } else {
                if ( (float) size.width / size.height == (float) prewSize.width / prewSize.height) {
                    if (currentSize == null)
                        currentSize = size;
                    else {
                        if ((currentSize.height * currentSize.width) > (size.height * size.width) && !isLessThanDisplaySize(size, prewSize)){
                            currentSize = size;
                        }
                    }
                }
            }
        }

        if (currentSize == null) {
            // If no ratio matches, the choice is made by area alone.
            currentSize = getBestPictureSize(prewSize.width, prewSize.height, parameters);
        }
        return currentSize;

    }

    private boolean isLessThanDisplaySize(Camera.Size currentSize, Camera.Size prewSize) {
        // Sides are compared as long side against long side and short against short. For example,
        // 1280x720 against 1920x1080 gives true. 1920x720 against 1280x1080 gives false, because
        // the long side is not smaller.
        return Math.max(currentSize.width, currentSize.height) < Math.max(prewSize.width, prewSize.height)
                && Math.min(currentSize.width, currentSize.height) < Math.min(prewSize.width, prewSize.height);
    }

    /**
     * Picks the largest supported preview size that fits within the given width and height.
     * Returns null when there is only one supported size or none fits.
     *
     * @param LARGEST_WIDTH  The maximum width.
     * @param LARGEST_HEIGHT The maximum height.
     * @param parameters     The camera's supported sizes
     * @return The best camera size
     */
    Size optimalPreviewSize( int LARGEST_WIDTH, int LARGEST_HEIGHT, Camera.Parameters parameters) {
        int maxSupportWidth = LARGEST_WIDTH;
        int maxSupportHeight = LARGEST_HEIGHT;
        int findBestWidth = 0;
        int findBestHeight = 0;
        Size resultSize = null;

        final List<Size> previewSizes = parameters.getSupportedPreviewSizes();
        // A list with a single size returns null without checking it.
        if (previewSizes.size() > 1) {
            Iterator<Size> cei = previewSizes.iterator();
            while (cei.hasNext()) {
                Size aSize = cei.next();
                Log.v("SNAPSHOT", "Checking " + aSize.width + " x " + aSize.height);
                // Both width and height must grow past the current best, so the order of the list
                // matters. For example, 800x400 after 640x480 is skipped because 400 is not
                // greater than 480.
                if ((aSize.width > findBestWidth) &&
                        (aSize.width <= maxSupportWidth) &&
                        (aSize.height > findBestHeight) &&
                        (aSize.height <= maxSupportHeight)) {
                    findBestWidth = aSize.width;
                    findBestHeight = aSize.height;
                    resultSize = aSize;
                }
            }
            if ((findBestHeight != 0) && (findBestWidth != 0)) {
                Log.v("SNAPSHOT", "Using " + findBestWidth + " x " + findBestHeight);
                resultSize.height = findBestHeight;
                resultSize.width = findBestWidth;
            }
        }
        return resultSize;
    }

    // Walks the picture sizes by descending width and returns the first one whose area
    // does not exceed the given area (or the last one if none does)
    Size getBestPictureSize(int PreviewWidth, int PreviewHeight, Camera.Parameters parameters){
        Size result = null;
        // Sorting in descending width lets the loop move from large sizes to small ones.
        sizesPic = parameters.getSupportedPictureSizes();

        Collections.sort(sizesPic, new Comparator<Size>() {
            @Override
            public int compare(Size s1, Size s2) {
                return s2.width - s1.width;
            }
        });

        for (Size size : sizesPic) {
            if (result == null)
                result = size;
            else {
                int resultArea = result.width * result.height;

                // The area of the previous pick is checked before moving on. For example, with
                // sizes 4000x3000, 3264x2448, 1920x1080, 1280x720 and a 1920x1080 preview,
                // 1920x1080 is returned because its area of 2,073,600 is not above the preview
                // area. An empty list returns null.
                if (resultArea <= (PreviewWidth * PreviewHeight))
                    break;

                result = size;
            }
        }

        return result;
    }

    private Size checkMatchInArray(Size size, List<Size> arraySizes) {
        Size sizeResult = null;
        int i;

        // The loop stops at the last index. The check after it therefore tests either the matching
        // entry or the last one.
        for (i = 0; i < arraySizes.size() - 1; i++) {
            if (size.width == arraySizes.get(i).width && size.height == arraySizes.get(i).height) {
                break;
            }
        }

        if (size.width == arraySizes.get(i).width && size.height == arraySizes.get(i).height) {
            sizeResult = size;
        }

        // The given size object is returned if an equal size is in the list; otherwise null is
        // returned. An empty list makes get(i) throw.
        return sizeResult;
    }
}
