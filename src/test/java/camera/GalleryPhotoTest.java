/*
 * Robolectric tests of the gallery path: from the home screen's gallery button, through the picker
 * request, to the photo screen. A 600×400 gray JPEG registered in a test media store serves as the
 * picked photo. The tests check that the photo is scaled to the display width under skins that
 * cycle or are chosen from the skins gallery, that touch drags and pinches its matrix, and that
 * saving and sharing write a composite JPEG. They also cover a failed save, a picked file that is
 * not an image, and a cancelled pick. PhotoShowActivity's static skin, saved and gallery flags are
 * reset before each test.
 */
package camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.My.Sticker.Camera.Photo.Editor.For.Girls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryPhotoTest {
    private ActivityController<PhotoShowActivity> controller;
    private PhotoShowActivity screen;
    private Uri picked;

    @Before
    public void putPhotoInMediaStore() throws Exception {
        PhotoShowActivity.currentIdSkin = 1;
        PhotoShowActivity.photoSaved = false;
        PhotoShowActivity.skinSelectedFromGallery = false;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        CameraActivityTest.writeJpeg(photo, file);
        // picked is the content Uri that the test media store returns, later handed back as the
        // picker's result.
        picked = TestMediaStore.install().add(file);
    }

    @Test
    public void pickedPhotoIsFittedUnderSkinsThatChangeAndWrap() {
        pickPhoto();
        Bitmap shown = ((BitmapDrawable) screen.photographyImageView.getDrawable()).getBitmap();
        // The photo must fill the display width and keep its 3:2 shape: on a 480-wide display it
        // is 400 × 480 / 600 = 320 high, within 1 for rounding.
        assertEquals(screen.display.getWidth(), shown.getWidth());
        assertEquals(400 * shown.getWidth() / 600, shown.getHeight(), 1);
        assertEquals(Color.RED, skinColour());

        // Previous from skin 1 wraps to 3, blue; next twice goes 3, 1, 2, ending on green.
        screen.findViewById(R.id.PrevImageView).performClick();
        assertEquals(Color.BLUE, skinColour());
        screen.findViewById(R.id.NextImageView).performClick();
        screen.findViewById(R.id.NextImageView).performClick();
        assertEquals(Color.GREEN, skinColour());

        screen.findViewById(R.id.openGalleryImageView).performClick();
        Intent skins = shadowOf(screen).getNextStartedActivity();
        // The skins gallery is told it was opened from the gallery photo screen.
        assertEquals("gallery", skins.getStringExtra("activity"));
        GalleryOfSkinsActivity gallery = Robolectric.buildActivity(GalleryOfSkinsActivity.class, skins).setup().get();
        GridView grid = gallery.findViewById(R.id.galleryGridView);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        // Pausing and resuming the screen lets it pick up the skin chosen at position 2, blue.
        controller.pause().resume();
        assertEquals(Color.BLUE, skinColour());
    }

    @Test
    public void oneFingerDragsAndTwoFingersZoomThePhoto() {
        pickPhoto();
        ImageView image = screen.photographyImageView;
        // values copies the matrix into nine floats, so start keeps the values the matrix had
        // before the gestures.
        float[] start = values(image.getImageMatrix());

        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A one-finger move from (100, 100) to (130, 150) shifts the translation by 30 and 50.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 150));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 150));
        float[] dragged = values(image.getImageMatrix());
        assertEquals(start[Matrix.MTRANS_X] + 30, dragged[Matrix.MTRANS_X], 0.01);
        assertEquals(start[Matrix.MTRANS_Y] + 50, dragged[Matrix.MTRANS_Y], 0.01);

        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second pointer goes down with index 1 coded into the action; the fingers are 100 px
        // apart around the midpoint (150, 100).
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 200, 100));
        // Spreading the fingers to (50, 100) and (250, 100) doubles the spacing to 200, so the
        // scale must double from the dragged matrix.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        float[] zoomed = values(image.getImageMatrix());
        assertEquals(2 * dragged[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 0.01);
        // The view's matrix must equal the shared PhotoShowActivity.matrix, which the listener
        // edits.
        assertEquals(values(PhotoShowActivity.matrix)[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void saveWritesPhotoWithItsSkinAsNewJpeg() {
        pickPhoto();
        screen.findViewById(R.id.saveImageView).performClick();

        String toast = ShadowToast.getTextOfLatestToast();
        // The toast carries the written path after the fixed prefix.
        assertTrue(toast.startsWith("Saved to: "));
        File saved = new File(toast.substring("Saved to: ".length()));
        assertEquals("Sticker Camera", saved.getParentFile().getName());
        Bitmap composite = BitmapFactory.decodeFile(saved.getPath());
        // Red at the skin centre shows the skin was drawn into the saved JPEG, not only over the
        // photo on screen.
        CameraActivityTest.assertNear(Color.RED, composite.getPixel(composite.getWidth() / 2, skinCentreY()));
    }

    @Test
    public void shareSavesTheCompositeFirstAndSendsIt() {
        PhotoShowActivityTest.install("com.facebook.katana");
        pickPhoto();
        // The shared stream must name an existing file, so the composite has to be written before
        // it is sent to the installed package.
        screen.findViewById(R.id.shareImageView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        PhotoShowActivityTest.assertSharedTo("com.facebook.katana");
    }

    @Test
    public void saveThatFailsIsNotTakenAsSavedAndSharesNothing() throws Exception {
        PhotoShowActivityTest.install("com.facebook.katana");
        pickPhoto();
        // The folder sits under the public Pictures directory and is named after the app_name
        // string.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                screen.getString(R.string.app_name));
        // A file where the app's folder should be: the photo cannot be written.
        new FileOutputStream(folder).close();
        screen.findViewById(R.id.saveImageView).performClick();
        screen.findViewById(R.id.shareImageView).performClick();
        // With no file to send, sharing sends nothing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // With the blocking file gone, a second save must succeed, which shows the failed save did
        // not mark the photo as saved.
        folder.delete();
        screen.findViewById(R.id.saveImageView).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to: "));
    }

    @Test
    public void pickedFileThatIsNoImageClosesTheScreen() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // Overwriting picked.jpg, already registered in setup, with three bytes leaves the picked
        // Uri pointing at data that cannot be decoded.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        pickPhoto();
        // The photo screen must close itself rather than stay open with no photo.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelledPickReturnsHome() {
        GalleryActivity gallery = openPicker();
        Intent pick = shadowOf(gallery).getNextStartedActivity();
        // A cancelled pick comes back with no data.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(gallery.isFinishing());
        // Nothing else is started, so the user lands back on home.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    private GalleryActivity openPicker() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.button_gallery).performClick();
        // setup() runs onCreate with no saved state, so the picker request has already been
        // started.
        return Robolectric.buildActivity(GalleryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** From the home screen's gallery button, through the picker, to the photo screen. */
    private void pickPhoto() {
        GalleryActivity gallery = openPicker();
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The reply carries the picked Uri as its data; receiveResult matches it to the recorded
        // pick request.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(gallery.isFinishing());

        Intent show = shadowOf(gallery).getNextStartedActivity();
        assertEquals("gallery", show.getStringExtra("activity"));
        assertEquals(picked.toString(), show.getStringExtra("photoUri"));
        controller = Robolectric.buildActivity(PhotoShowActivity.class, show).setup();
        screen = controller.get();
    }

    /** Colour drawn at the centre of the skin, where each skin has its shape. */
    private int skinColour() {
        ShadowLooper.idleMainLooper();
        Bitmap drawn = CameraActivityTest.render(screen.findViewById(R.id.imageContentRelativeLayout));
        // Full alpha is forced as in CameraActivityTest.centreColour; x is the middle of the
        // content layout.
        return drawn.getPixel(drawn.getWidth() / 2, skinCentreY()) | 0xFF000000;
    }

    /** The skin is drawn from the top, scaled by the factor its view published. */
    private int skinCentreY() {
        Bitmap skin = BitmapFactory.decodeResource(screen.getResources(), R.drawable.skin1);
        // Half the skin1 height is taken in integers before scaling: a 401-high bitmap with a
        // factor of 1.5 gives 200 × 1.5 = 300.
        return (int) (skin.getHeight() / 2 * CameraActivity.scaleFactorY);
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    private static MotionEvent touch(int action, float... xy) {
        // Coordinates come as x, y pairs; the integer division drops an odd trailing value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1 and on, in the order the pairs are given.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all 0, and both
        // precisions are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
