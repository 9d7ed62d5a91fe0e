/*
 * Robolectric tests of the photo screen as opened after a capture, using a 60×80 gray JPEG written
 * in the app's Pictures folder and registered in a test media store. They cover saving once with a
 * media scan, discarding through a yes/no dialog that deletes the file and its media entry, and
 * back on an unsaved photo. They also cover sharing through a three-item dialog that either starts
 * a chooser for the installed package or shows a not-installed message. GalleryPhotoTest reuses
 * the static install and assertSharedTo helpers.
 */
package camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import camera.customComponents.CustomDialog;

import com.My.Sticker.Camera.Photo.Editor.For.Girls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoShowActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File photo;
    private TestMediaStore mediaStore;
    private ActivityController<PhotoShowActivity> controller;
    private PhotoShowActivity screen;

    /** Opens the photo screen as PhotoHandler does after a capture. */
    @Before
    public void showCapturedPhoto() throws Exception {
        // photoSaved and discarded are static, so they are reset before each test.
        PhotoShowActivity.photoSaved = false;
        PhotoShowActivity.discarded = false;
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name));
        // mkdirs creates the app folder so that the JPEG can be written into it.
        folder.mkdirs();
        photo = new File(folder, "Picture_20261212080000.jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        CameraActivityTest.writeJpeg(bitmap, photo);
        mediaStore = TestMediaStore.install();
        mediaStore.add(photo);
        // The extras match those a capture sends: activity "camera" and the file path.
        Intent intent = new Intent(app, PhotoShowActivity.class)
                .putExtra("activity", "camera").putExtra("photoPath", photo.getPath());
        controller = Robolectric.buildActivity(PhotoShowActivity.class, intent).setup();
        screen = controller.get();
    }

    @Test
    public void saveKeepsAndScansPhotoOnceThenBackClosesAndKeepsIt() {
        screen.findViewById(R.id.saveImageView).performClick();
        // The captured photo is already on disk, so saving keeps that path and hands it to the
        // media scanner.
        assertEquals("Saved to: " + photo.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));

        // Away to the share chooser and back: the photo is still saved.
        install("com.facebook.katana");
        shadowOf(openShareDialog()).clickOnItem(0);
        // Stopping and restarting the screen, as on return from the chooser, must not clear the
        // saved state.
        controller.pause().stop().restart().start().resume();

        screen.findViewById(R.id.saveImageView).performClick();
        // A second save only reports that the photo is already saved.
        assertEquals(app.getString(R.string.imageAlreadySaved), ShadowToast.getTextOfLatestToast());

        // Back on a saved photo finishes the screen at once, without the keep-or-delete dialog.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Stopping after back must leave the file in place.
        controller.pause().stop();
        assertTrue(photo.exists());
    }

    @Test
    public void discardAsksAndYesDeletesPhotoAndCloses() {
        screen.findViewById(R.id.discardImageView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.deletePhoto),
                ((TextView) dialog.findViewById(R.id.txt_dia)).getText().toString());

        // Yes removes both the file and its media store entry, then closes the screen.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(photo.exists());
        assertFalse(mediaStore.has(photo));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void discardDialogMadeFromAPlainContextDeletesOnYes() {
        // The cast makes Java choose the constructor whose parameter is a Context; yes must still
        // delete the photo and close the screen.
        CustomDialog dialog = new CustomDialog((Context) screen);
        dialog.show();
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(photo.exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOnUnsavedPhotoAsksAndNoKeepsIt() {
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // No only closes the dialog: the photo is kept and the screen stays open.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(photo.exists());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void shareSendsPhotoToInstalledApp() {
        install("com.facebook.katana");
        install("com.instagram.android");
        AlertDialog choices = openShareDialog();
        // The dialog lists three targets in a fixed order, whether or not they are installed.
        assertArrayEquals(new CharSequence[]{"Facebook", "Twitter", "Instagram"},
                shadowOf(choices).getItems());

        // Item 0 goes to the first installed package and item 2 to the third.
        shadowOf(choices).clickOnItem(0);
        assertSharedTo("com.facebook.katana");

        shadowOf(openShareDialog()).clickOnItem(2);
        assertSharedTo("com.instagram.android");
    }

    @Test
    public void shareToMissingAppSaysSoUntilOk() {
        // Nothing is installed here, so each item shows its own not-installed message, in the same
        // order as the list.
        int[] messages = {R.string.fb_not_installed, R.string.twitter_not_installed,
                R.string.instagram_not_installed};
        for (int item = 0; item < messages.length; item++) {
            shadowOf(openShareDialog()).clickOnItem(item);
            Dialog info = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(messages[item]),
                    ((TextView) info.findViewById(R.id.txt_dia_ok)).getText().toString());
            // OK must close the message before the next item is tried.
            info.findViewById(R.id.btn_ok).performClick();
            assertFalse(info.isShowing());
        }
    }

    private AlertDialog openShareDialog() {
        screen.findViewById(R.id.shareImageView).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Installs an app whose activity takes ACTION_SEND of image/jpeg. */
    static void install(String packageName) {
        // The component only needs a name that is distinct within its package.
        ComponentName share = new ComponentName(packageName, packageName + ".ShareActivity");
        ShadowPackageManager packageManager =
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity is added only if the package manager lacks it, so installing the same
        // package twice changes nothing.
        packageManager.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Implicit intents passed to startActivity only match filters with CATEGORY_DEFAULT, so
        // without it the share would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/jpeg");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        packageManager.addIntentFilterForActivity(share, filter);
    }

    static void assertSharedTo(String packageName) {
        // Each call consumes the next started intent, so calls must follow the shares in order.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, target.getAction());
        assertEquals("image/jpeg", target.getType());
        assertEquals(packageName, target.getPackage());
        // The stream Uri's path must name a file that exists, so the photo was on disk before it
        // was sent.
        assertTrue(new File(((Uri) target.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
    }
}
