/*
 * Turns touches on an image view into a drag or a pinch-zoom by editing the matrix shared through
 * PhotoShowActivity.matrix, then sets that matrix on the view after every event. A first finger
 * down saves a copy of the matrix and the touch point. A second finger down, if it lands far
 * enough away, saves the matrix again with the fingers' spacing and midpoint and switches to zoom.
 * Each move rebuilds the matrix from that saved copy, so offsets and ratios are measured from the
 * gesture's start rather than added up event by event. Lifting any finger ends the gesture until
 * the next down.
 */
package camera.adapters;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import camera.PhotoShowActivity;

/**
 * Moves the gallery photo: one finger drags it, two fingers pinch-zoom it around their midpoint.
 * Both work on PhotoShowActivity.matrix, which is then applied to the touched image view.
 */
public class OnImageTouchListener implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    // Fingers closer than this give no steady zoom ratio.
    private static final float MIN_SPACING = 10f;

    /**
     * Chooses what a move does; under NONE a move leaves the matrix unchanged but it is still set
     * on the view.
     */
    private int mode = NONE;
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    /**
     * Spacing at the moment zoom began; it is the divisor for every later zoom ratio.
     */
    private float oldSpacing = 1f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Matrix matrix = PhotoShowActivity.matrix;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldSpacing = spacing(event);
                if (oldSpacing > MIN_SPACING) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;

            case MotionEvent.ACTION_UP:
            // A second finger lifting also ends zoom, and the remaining finger does not resume
            // dragging until a fresh down.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newSpacing = spacing(event);
                    if (newSpacing > MIN_SPACING) {
                        // Fingers that start 100 px apart and move to 200 px apart give a scale of
                        // 2 around the saved midpoint.
                        float scale = newSpacing / oldSpacing;
                        matrix.set(savedMatrix);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;

            default:
                break;
        }

        ((ImageView) v).setImageMatrix(matrix);
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
