/*
 * Draws one bitmap over the camera preview, centred horizontally at the top. Its scale is computed
 * from the size of CameraActivity.cameraPreview rather than this view, so that static must be set
 * before the first draw. The scale factors are published in CameraActivity's static fields. The
 * canvas size of the last draw is recorded for the two getters, which return 0 until a draw with a
 * non-null bitmap has run.
 */
package camera.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import camera.CameraActivity;

public class DrawOnTopView extends View {

    private Bitmap bitmap;
    /**
     * mode selects the scaling: 0 keeps the aspect ratio, and any other value stretches each axis
     * to the preview.
     */
    private int mode = 0,
            canvasWidth,
            canvasHeight;

    public DrawOnTopView(Context context, Bitmap bmp, int m) {
        super(context);
        bitmap = bmp;
        mode = m;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            canvas.save();
            CameraActivity.scaleFactorY = 1.0f;
            CameraActivity.scaleFactorX = 1.0f;

            if (mode != 0) {
                // For example, a 1080x1920 preview and a 540x800 bitmap give Y = 2.4 and X = 2.0.
                CameraActivity.scaleFactorY = (float) CameraActivity.cameraPreview.getHeight() / (float) bitmap.getHeight();
                CameraActivity.scaleFactorX = (float) CameraActivity.cameraPreview.getWidth() / (float) bitmap.getWidth();
            } else {
                // With the same numbers, mode 0 uses 2.0 for both axes, so the bitmap fits the
                // preview's width.
                CameraActivity.scaleFactorY = Math.min((float) CameraActivity.cameraPreview.getHeight() / (float) bitmap.getHeight(), (float) CameraActivity.cameraPreview.getWidth() / (float) bitmap.getWidth());
                CameraActivity.scaleFactorX = CameraActivity.scaleFactorY;
            }

            // The shift moves the bitmap's centre to the canvas centre, using integer halves.
            canvas.translate(canvas.getWidth() / 2 - bitmap.getWidth() / 2, 0);

            // The pivot is the bitmap's top centre, so the scaled bitmap stays centred and starts
            // at the top.
            canvas.scale(CameraActivity.scaleFactorX, CameraActivity.scaleFactorY,
                    bitmap.getWidth() / 2, 0);

            Log.v("OnDraw", "width stickera je: " + String.valueOf(bitmap.getWidth()));
            Log.v("OnDraw", "height stickera je: " + String.valueOf(bitmap.getHeight()));
            Log.v("OnDraw", "width canvasa je: " + String.valueOf(canvas.getWidth()));
            Log.v("OnDraw", "height canvasa je: " + String.valueOf(canvas.getHeight()));
            // The size is recorded only when a bitmap is drawn, so it reflects the last successful
            // draw.
            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.restore();
        }
    }

    /**
     * Returns 0 before the first draw with a bitmap.
     */
    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }
}
