/*
 * Robolectric tests of the camera screen, reached as a user would from the home screen's camera
 * button. They check which camera opens and which skin colour shows at the screen centre as skins
 * are cycled or picked from the skins gallery. They also check what a capture writes: an upright
 * JPEG in a folder named Sticker Camera with the skin merged in, which then opens on the photo
 * screen. CameraActivity keeps the skin, camera id and gallery flag in static fields, so setup
 * resets them before each test. Static helpers for rendering views, writing JPEGs and comparing
 * colours loosely are shared with the other tests.
 */
package camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera.CameraInfo;
import android.view.View;
import android.widget.GridView;

import camera.customComponents.CameraPreview;

import com.My.Sticker.Camera.Photo.Editor.For.Girls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private ActivityController<CameraActivity> controller;
    private CameraActivity camera;

    @Before
    public void openCameraFromHome() {
        // Static fields can keep values from an earlier test, so each test starts from skin 1, the
        // back camera and no gallery pick.
        CameraActivity.currentIdSkin = 1;
        CameraActivity.currentCameraId = CameraInfo.CAMERA_FACING_BACK;
        CameraActivity.skinSelectedFromGallery = false;

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.button_camera).performClick();
        // setup() drives the screen through create, start and resume, so the camera is already
        // open when a test begins.
        controller = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        camera = controller.get();
    }

    @Test
    public void opensBackCameraWithSkinOneAndSkinsWrapBothWays() {
        assertEquals(CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        // Each skin puts a different colour at the centre: red for skin 1, green for 2, blue for
        // 3.
        assertEquals(Color.RED, centreColour());
        assertNotNull(camera.findViewById(R.id.captureButton));

        // Previous from skin 1 wraps round to the last skin, 3.
        camera.findViewById(R.id.PrevImageView).performClick();
        assertEquals(3, CameraActivity.currentIdSkin);
        assertEquals(Color.BLUE, centreColour());

        // Next twice from 3 goes to 1 and then to 2, wrapping the other way.
        camera.findViewById(R.id.NextImageView).performClick();
        camera.findViewById(R.id.NextImageView).performClick();
        assertEquals(2, CameraActivity.currentIdSkin);
        assertEquals(Color.GREEN, centreColour());
    }

    @Test
    public void swapButtonOpensFrontThenBackCamera() {
        // The swap control is looked up by the plain id 2 rather than a resource id.
        View swap = camera.findViewById(2);
        assertEquals(View.VISIBLE, swap.getVisibility());

        // Each press flips currentCameraId and must reopen the camera, which the shadow records as
        // the last opened id.
        swap.performClick();
        assertEquals(CameraInfo.CAMERA_FACING_FRONT, CameraActivity.currentCameraId);
        assertEquals(CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());

        swap.performClick();
        assertEquals(CameraInfo.CAMERA_FACING_BACK, CameraActivity.currentCameraId);
        assertEquals(CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void skinsGalleryTapShowsThatSkinAndBackKeepsIt() {
        GalleryOfSkinsActivity gallery = openSkinsGallery();
        GridView grid = gallery.findViewById(R.id.galleryGridView);
        assertEquals(3, grid.getAdapter().getCount());
        // Grid position 2 is the third skin, which shows blue; choosing it must finish the
        // gallery.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        assertTrue(gallery.isFinishing());
        // Resuming the camera screen, as on return from the gallery, lets it show the chosen skin.
        controller.resume();
        assertEquals(Color.BLUE, centreColour());

        // Leaving the gallery with back instead must keep skin 3, not reset it.
        openSkinsGallery().onBackPressed();
        controller.resume();
        assertEquals(3, CameraActivity.currentIdSkin);
        assertEquals(Color.BLUE, centreColour());
    }

    @Test
    public void captureSavesUprightPhotoWithSkinMergedAndShowsIt() throws InterruptedException {
        // Idling the main looper runs the work the click posted, which must leave a progress
        // dialog showing.
        camera.findViewById(R.id.captureButton).performClick();
        ShadowLooper.idleMainLooper();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Processing...", shadowOf(progress).getMessage().toString());

        // The merge runs in the background; the dialog closes once it is done.
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // After up to 200 polls of 50 ms, ten seconds in all, the dialog must be gone.
        assertFalse(progress.isShowing());

        // The test expects the photo screen's intent on the application's shadow.
        Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("camera", show.getStringExtra("activity"));
        File photo = new File(show.getStringExtra("photoPath"));
        assertEquals("Sticker Camera", photo.getParentFile().getName());
        // The name must be Picture_ followed by exactly 14 digits and .jpg.
        assertTrue(photo.getName().matches("Picture_\\d{14}\\.jpg"));

        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // A photo that is taller than it is wide shows that the shot was turned upright.
        assertTrue(saved.getHeight() > saved.getWidth());
        // Red at the centre shows the skin was merged into the file; the pixel at (2, 2) is
        // expected gray.
        assertNear(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertNear(Color.GRAY, saved.getPixel(2, 2));

        // Opening the photo screen with the same intent must show the saved file at its full
        // width.
        PhotoShowActivity shown = Robolectric.buildActivity(PhotoShowActivity.class, show).setup().get();
        Bitmap onScreen = ((BitmapDrawable) shown.photographyImageView.getDrawable()).getBitmap();
        assertEquals(saved.getWidth(), onScreen.getWidth());
    }

    @Test
    public void mergeTurnsFrontShotUprightAndMirrorsIt() throws Exception {
        // A landscape shot whose top-left quarter is black: the front camera turns it by 270
        // degrees (to the bottom-left) and mirrors it (to the bottom-right).
        Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        new Canvas(shot).drawRect(0, 0, 100, 75, black);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "front.jpg");
        writeJpeg(shot, file);

        CameraActivity.currentCameraId = CameraInfo.CAMERA_FACING_FRONT;
        // mergePhoto is called directly on the file and rewrites it in place, with the front
        // camera chosen through the static id.
        new PhotoHandler(RuntimeEnvironment.getApplication(), camera).mergePhoto(file.getPath());

        Bitmap merged = BitmapFactory.decodeFile(file.getPath());
        // Width and height swap from 400×300 to 300×400, which shows the quarter turn.
        assertEquals(300, merged.getWidth());
        assertEquals(400, merged.getHeight());
        // Pixel (280, 380) lies in the bottom-right quarter and must be black; (20, 380) at
        // bottom-left and (280, 20) at top-right must stay white, which rules out a turn without
        // the mirror.
        assertNear(Color.BLACK, merged.getPixel(280, 380));
        assertNear(Color.WHITE, merged.getPixel(20, 380));
        assertNear(Color.WHITE, merged.getPixel(280, 20));
    }

    @Test
    public void surfaceMadeAgainAfterItsDestroyHoldsNoReleasedCamera() {
        // cameraPreview is a static field of CameraActivity, so the test reaches the live preview
        // without a view lookup.
        CameraPreview preview = CameraActivity.cameraPreview;
        // Destroying and then recreating the surface must leave the preview holding no camera
        // object at all.
        preview.surfaceDestroyed(preview.getHolder());
        preview.surfaceCreated(preview.getHolder());
        assertNull(preview.camera);
    }

    @Test
    public void shotThatCannotBeDecodedOpensNoPhotoScreen() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        // Three bytes are not a JPEG, so decoding the shot fails.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        new PhotoHandler(RuntimeEnvironment.getApplication(), camera).mergePhoto(file.getPath());
        // A merge that fails must start no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private GalleryOfSkinsActivity openSkinsGallery() {
        // The control with plain id 3 opens the skins gallery, naming "camera" as the calling
        // screen.
        camera.findViewById(3).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals("camera", intent.getStringExtra("activity"));
        // Pausing the camera screen matches it going behind the gallery, so a later resume plays
        // the return.
        controller.pause();
        return Robolectric.buildActivity(GalleryOfSkinsActivity.class, intent).setup().get();
    }

    /** Colour at the middle of the camera screen, where each skin has its shape. */
    private int centreColour() {
        ShadowLooper.idleMainLooper();
        // OR-ing in 0xFF000000 sets full alpha, so the result compares equal to opaque constants
        // such as Color.RED whatever alpha the drawn pixel has.
        return render(camera.getWindow().getDecorView()).getPixel(CameraActivity.cameraPreview.getWidth() / 2,
                CameraActivity.cameraPreview.getHeight() / 2) | 0xFF000000;
    }

    /** What the view shows, drawn into a bitmap of its size. */
    static Bitmap render(View view) {
        // The bitmap takes the view's laid-out size; a view that was never laid out has a width or
        // height of 0, and createBitmap rejects that.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    static void writeJpeg(Bitmap picture, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps compression loss low; try-with-resources closes the stream even if
            // compress throws.
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    static void assertNear(int expected, int actual) {
        // Red, green and blue may each differ by up to 39 to allow for JPEG loss, and alpha is not
        // compared; for example 0xFFFF0000 and 0xFFE01010 pass, differing by 31 and 16.
        assertTrue(String.format("expected %08x, got %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }
}
