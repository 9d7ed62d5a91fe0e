/*
 * Draws one bitmap centred horizontally at the top of this view, scaled to the view's size. The
 * scale factors are written into CameraActivity's static fields so other code can reuse them. A
 * mode other than 0 stretches each axis separately; mode 0 uses one uniform factor so that the
 * whole bitmap fits.
 */
package camera.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import camera.CameraActivity;

public class DrawOnTopPhotoView extends View {

    private Bitmap bitmap;
    private int mode;

    public DrawOnTopPhotoView(Context context, Bitmap bmp, int m) {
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
            // save and restore keep the translate and scale from affecting later drawing on this
            // canvas.
            canvas.save();

            if (mode != 0) {
                // For example, a 1080x1440 view and a 540x960 bitmap give Y = 1.5 and X = 2.0.
                CameraActivity.scaleFactorY = (float) getHeight() / (float) bitmap.getHeight();
                CameraActivity.scaleFactorX = (float) getWidth() / (float) bitmap.getWidth();
            } else {
                // With the same numbers, mode 0 uses min(1.5, 2.0) = 1.5 for both axes, which
                // keeps the aspect ratio.
                CameraActivity.scaleFactorY = Math.min((float) getHeight() / (float) bitmap.getHeight(), (float) getWidth() / (float) bitmap.getWidth());
                CameraActivity.scaleFactorX = CameraActivity.scaleFactorY;
            }

            // Integer division places the bitmap's centre at the canvas centre. For example, (1080
            // / 2) - (540 / 2) = 270.
            canvas.translate(canvas.getWidth() / 2 - bitmap.getWidth() / 2, 0);

            // The pivot is the bitmap's horizontal centre at its top edge, so scaling keeps it
            // centred and fixed to the top.
            canvas.scale(CameraActivity.scaleFactorX, CameraActivity.scaleFactorY,
                    bitmap.getWidth() / 2, 0);

            Log.v("OnDraw", "width stickera je: " + String.valueOf(bitmap.getWidth()));
            Log.v("OnDraw", "height stickera je: " + String.valueOf(bitmap.getHeight()));
            Log.v("OnDraw", "width canvasa je: " + String.valueOf(canvas.getWidth()));
            Log.v("OnDraw", "height canvasa je: " + String.valueOf(canvas.getHeight()));
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.restore();
        }
    }
}
