/*
 * Shows a photo and lets the user save, share or discard it. In camera mode it shows the JPEG at
 * the path passed in the intent. In gallery mode it decodes the photo from a content URI, reduces
 * and rotates it to fit the display, centres it with a shared static matrix, and lays a cycling
 * skin overlay view on top. Saving in gallery mode renders the layout into a JPEG in a Pictures
 * subfolder, and sharing saves first and then hands that file to a social app. The static flags
 * photoSaved and discarded tie together the click handlers, the back button, cleanup in onStop and
 * the interstitial callbacks.
 */
package camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;

import camera.adapters.OnImageTouchListener;
import camera.customComponents.CustomDialog;
import camera.customComponents.CustomDialogOk;
import camera.customComponents.DrawOnTopPhotoView;
import camera.helpers.AdHelper;
import camera.helpers.Helper;

import com.My.Sticker.Camera.Photo.Editor.For.Girls.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoShowActivity extends Activity implements View.OnClickListener, AdHelper.InterstitialInterface {

    public String activityName;
    /**
     * Static, so it is shared by every instance. It is set once the current photo is written or
     * indexed, and cleared on a skin change and when the activity finishes.
     */
    public static boolean photoSaved = false;
    /**
     * Read and cleared only in onBackPressed here. While it is true, a back press deletes the
     * camera file and leaves the screen.
     */
    public static boolean discarded = false;
    /**
     * Parsed from the modeApp string resource. 0 keeps portrait; 1 lets gallery mode pick the
     * orientation from the photo's shape, and the value is passed to the overlay view.
     */
    public int appMode = 0;

    public ImageView photographyImageView;
    /**
     * One-based number of the overlay drawable. It is static, so the choice carries over between
     * launches, and the prev/next wrapping keeps it within 1..NumOfSkins.
     */
    static int currentIdSkin = 1;
    static int NumOfSkins;

    public ImageView discardImageView;
    public ImageView saveImageView;
    public ImageView shareImageView;

    public Display display;
    public RelativeLayout imageSkinRelLayout;
    public RelativeLayout skinSelectorRelativeLayout;

    /**
     * In gallery mode this first holds the decoded photo, then addOverlaySkin replaces it with the
     * overlay bitmap; whichever it holds at finish is recycled in onStop.
     */
    public Bitmap photoSkin = null;

    private ImageView prevImageView;
    private ImageView nextImageView;
    private ImageView openGalleryImageView;

    public Activity activity;
    public static int requestCode = 0;
    public static boolean skinSelectedFromGallery = false;
    /**
     * Image matrix of the photo view, recreated on each gallery load; its translation centres the
     * photo on the display.
     */
    public static Matrix matrix;

    /**
     * In camera mode, the path received in the intent. In gallery mode, the path of the last JPEG
     * written by savePhotoFromGallery, null until then. Sharing and discardPhoto both use it.
     */
    String filePath;

    public Uri photoUri;

    private RelativeLayout BannerLayout;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.photo_show_activity);
        Log.d("ON CREATE", "On creating....");

        AdHelper.getInstance(this).setListener(this);

        activity = this;
        CameraActivity.lockedClick = false;
        display = getWindowManager().getDefaultDisplay();
        // parseInt throws if the resource is not integer text. NumOfSkins is the upper bound of
        // skin cycling.
        NumOfSkins = Integer.parseInt(getString(R.string.NumOfSkins));

        appMode = Integer.parseInt(getString(R.string.modeApp));

        Intent intent = getIntent();
        activityName = intent.getStringExtra("activity");

        // Camera photos and mode 0 are forced to portrait; gallery mode in mode 1 sets the
        // orientation after decoding.
        if (appMode == 0 || activityName.equals("camera"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        photographyImageView = (ImageView) findViewById(R.id.photographyImageView);

        shareImageView = (ImageView) findViewById(R.id.shareImageView);
        discardImageView = (ImageView) findViewById(R.id.discardImageView);
        saveImageView = (ImageView) findViewById(R.id.saveImageView);

        imageSkinRelLayout = (RelativeLayout) findViewById(R.id.imageContentRelativeLayout);

        nextImageView = (ImageView) findViewById(R.id.NextImageView);
        nextImageView.setOnClickListener(this);

        prevImageView = (ImageView) findViewById(R.id.PrevImageView);
        prevImageView.setOnClickListener(this);

        skinSelectorRelativeLayout = (RelativeLayout) findViewById(R.id.skinSelectorRelativeLayout);
        skinSelectorRelativeLayout.setVisibility(View.GONE);

        openGalleryImageView = (ImageView) findViewById(R.id.openGalleryImageView);
        openGalleryImageView.setVisibility(View.GONE);
        openGalleryImageView.setOnClickListener(this);

        shareImageView.setOnClickListener(this);
        discardImageView.setOnClickListener(this);
        saveImageView.setOnClickListener(this);

        // Cleared so that no earlier bitmap shows until the chosen mode loads its photo.
        photographyImageView.setImageBitmap(null);

        BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
        AdHelper.getInstance(this).addBanner(BannerLayout);

        // The "activity" extra selects the mode. "camera" expects a photoPath extra and any other
        // value expects a photoUri extra. The skin selector and gallery button are shown only in
        // gallery mode.
        if (activityName.equals("camera")) {
            filePath = intent.getStringExtra("photoPath");
            setActivityForCameraMode();

            skinSelectorRelativeLayout.setVisibility(View.GONE);
            openGalleryImageView.setVisibility(View.GONE);

        } else {
            photoUri = Uri.parse(intent.getExtras().getString("photoUri"));
            setActivityForGalleryMode();

            skinSelectorRelativeLayout.setVisibility(View.VISIBLE);
            openGalleryImageView.setVisibility(View.VISIBLE);

        }
    }


    private void setActivityForCameraMode() {
        Log.v("Putanja", filePath);

        // loadPhotoFromFile returns null when decoding fails, and the view then shows nothing.
        Bitmap photo = loadPhotoFromFile(filePath);

        photographyImageView.setScaleType(ScaleType.FIT_CENTER);
        photographyImageView.setImageBitmap(photo);
    }

    private void setActivityForGalleryMode() {
        // A null result means the URI could not be decoded, so the activity closes instead of
        // showing an empty screen.
        photoSkin = loadPhotoFromUri(photoUri);
        if (photoSkin == null) {
            finish();
            return;
        }

        photographyImageView.setScaleType(ScaleType.MATRIX);
        photographyImageView.setImageBitmap(photoSkin);

        if (appMode == 1) {
            // Example: a 1280x720 photo is wider than tall, so landscape is requested.
            if (photoSkin.getWidth() > photoSkin.getHeight())
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        matrix = new Matrix();
        // Centres the photo: on a 720x1280 display a 720x960 bitmap is translated by (0, 160).
        // Integer division drops half a pixel on odd differences.
        matrix.postTranslate((display.getWidth() - photoSkin.getWidth()) / 2, (display.getHeight() - photoSkin.getHeight()) / 2);
        photographyImageView.setImageMatrix(matrix);
        photographyImageView.setOnTouchListener(new OnImageTouchListener());

        // The overlay view is added after the photo so it draws above it; this also replaces
        // photoSkin with the overlay bitmap.
        addOverlaySkin(currentIdSkin);

    }

    DrawOnTopPhotoView skinDrawOnTopView;

    /**
     * Removes the previous overlay view, decodes the drawable named "skin" plus the id (id 3 gives
     * skin3), wraps it in a new DrawOnTopPhotoView and places it below the banner. It runs on each
     * skin change and on return from the skin gallery.
     */
    private void addOverlaySkin(int skinId) {
        imageSkinRelLayout.removeView(skinDrawOnTopView);

        if (photoSkin != null && photoSkin.isRecycled()) {
            photoSkin = null;
        }

        // Every id from 1 to NumOfSkins needs a drawable named skinN in this package.
        photoSkin = BitmapFactory.decodeResource(this.getResources(), getResources().getIdentifier("skin" + String.valueOf(skinId), "drawable", getPackageName()));

        skinDrawOnTopView = new DrawOnTopPhotoView(getApplicationContext(), photoSkin, appMode);

        RelativeLayout.LayoutParams drawOnTopViewLayoutparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        drawOnTopViewLayoutparams.addRule(RelativeLayout.BELOW, BannerLayout.getId());

        skinDrawOnTopView.setLayoutParams(drawOnTopViewLayoutparams);

        imageSkinRelLayout.addView(skinDrawOnTopView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PrevImageView:

                // A new skin changes the composite image, so the saved flag is cleared and the
                // result can be saved again.
                if (photoSaved) {
                    photoSaved = false;
                }

                displayPrevSkin();
                break;

            case R.id.NextImageView:

                // Same reset as for the previous-skin button.
                if (photoSaved) {
                    photoSaved = false;
                }
                displayNextSkin();
                break;

            case R.id.openGalleryImageView:
                openGalleryOfSkins();
                break;

            case R.id.saveImageView:

                // An interstitial is requested for the share_save action; saving continues
                // whatever the call returns.
                if (AdHelper.getInstance(this).showInterstitialForActionName("share_save")) {

                }

                // An unsaved camera photo is only indexed. An unsaved gallery photo is rendered
                // and written. An already saved photo only gets a toast.
                if (activityName.equals("camera") && !photoSaved) {
                    savePhotoFromCamera();
                } else {
                    if (!photoSaved)
                        savePhotoFromGallery();
                    else
                        Toast.makeText(getApplicationContext(), getString(R.string.imageAlreadySaved), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.shareImageView:
                sharePhotoSocial();

                break;

            case R.id.discardImageView:
                CustomDialog cdt = new CustomDialog(activity);
                cdt.show();
                break;
        }
    }

    /**
     * Wraps at the lower end. With NumOfSkins 5, skin 1 goes to 5 and skin 3 goes to 2.
     */
    private void displayPrevSkin() {
        if (currentIdSkin >= 1) {
            if (currentIdSkin == 1)
                currentIdSkin = NumOfSkins;
            else
                currentIdSkin--;

            addOverlaySkin(currentIdSkin);
        }
    }

    /**
     * Wraps at the upper end. With NumOfSkins 5, skin 5 goes to 1 and skin 2 goes to 3.
     */
    private void displayNextSkin() {
        if (currentIdSkin <= NumOfSkins) {
            if (currentIdSkin == NumOfSkins)
                currentIdSkin = 1;
            else
                currentIdSkin++;

            addOverlaySkin(currentIdSkin);
        }
    }

    private void openGalleryOfSkins() {
        Intent i = new Intent(this, GalleryOfSkinsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("activity", "gallery");
        // Passes the static CameraActivity.photoPath, not this activity's filePath.
        i.putExtra("photoPath", CameraActivity.photoPath);
        startActivity(i);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }


    /**
     * The camera file already exists at filePath. It is only marked saved and handed to the media
     * scanner so it appears in galleries.
     */
    private void savePhotoFromCamera() {
        photoSaved = true;

        Toast.makeText(this, "Saved to: " + filePath, Toast.LENGTH_SHORT).show();

        File pictureFile = new File(filePath);

        MediaScannerConnection.scanFile(this, new String[]{pictureFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.v("PhotoHandler", "MergeDone PictureSaved");
                    }

                });
    }

    /**
     * Writes what the layout shows, the photo plus the overlay, as a JPEG named Picture_ plus a
     * yyyyMMddHHmmss timestamp in a folder named after the app.
     */
    private void savePhotoFromGallery() {
        imageSkinRelLayout.setDrawingCacheEnabled(true);

        // The drawing cache holds the layout rendered at its on-screen size, not at the photo's
        // original resolution.
        Bitmap bitmap = imageSkinRelLayout.getDrawingCache();

        File sdDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name));

        // Saving stops when the folder is missing and cannot be created; photoSaved stays false,
        // so the photo can be saved again.
        if (!sdDir.exists() && !sdDir.mkdirs()) {
            Log.d("PhotoHandler", "Can't create directory to save image.");
            Toast.makeText(this, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
        } else {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = dateFormat.format(new Date());

            try {
                File f = new File(sdDir.getPath() + File.separator + "Picture_" + date
                        + ".jpg");
                FileOutputStream ostream = new FileOutputStream(f);
                // JPEG quality is 80 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                ostream.close();

                // filePath now points at the composite, so the share code sends this file.
                filePath = f.getPath();
                photoSaved = true;

                Toast.makeText(this, "Saved to: " + f.toString(), Toast.LENGTH_SHORT).show();

                MediaScannerConnection.scanFile(this, new String[]{f.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.v("SavePhotoFromGallery", "PictureSaved");
                            }
                        });

                // The cache is released after the file is written and queued for scanning.
                imageSkinRelLayout.destroyDrawingCache();
            } catch (Exception e) {
                // Any failure is only printed; photoSaved stays false, so the user can try again.
                e.printStackTrace();
            }

        }
    }

    /**
     * Decodes the whole file at full size as ARGB_8888 with no sampling; returns null when
     * decoding throws or fails.
     */
    public Bitmap loadPhotoFromFile(String path) {
        Bitmap bitmap = null;

        try {
            File pictureFile = new File(path);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath(), options);

        } catch (Exception e) {
            Log.e("loadPhotoFromFile", "Error while loading photo..." + e.toString());
        }

        return bitmap;
    }

    /**
     * Two passes. The first reads only the image bounds to pick a sample size; the second decodes
     * the reduced image. The result is then rotated by the stored orientation and scaled to fit
     * inside the display.
     */
    private Bitmap loadPhotoFromUri(Uri uri) {
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        int dw = currentDisplay.getWidth();
        int dh = currentDisplay.getHeight();

        Bitmap bitmap = null;

        int rotation = getOrientation(uri);
        Log.v("ROTATION ", String.valueOf(rotation));

        try {
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inJustDecodeBounds = true;
            // Bounds only: this fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null,
                    bmpFactoryOptions);
            int heightRatio;
            int widthRatio;

            // For 90 or 270 degrees the stored width becomes the shown height, so the sides are
            // swapped before comparing with the display.
            if (rotation == 90 || rotation == 270) {

                // Example: a 4000x3000 photo stored at 90 degrees on 720x1280 gives heightRatio
                // ceil(4000/1280)=4 and widthRatio ceil(3000/720)=5.
                heightRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) dh);
                widthRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) dw);
            } else {

                heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) dh);
                widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) dw);
            }

            // A ratio below 1 only happens when the bounds read -1 after a failed read; sampling
            // is then skipped. Otherwise the larger ratio is used, so both sides fit.
            if (heightRatio >= 1 && widthRatio >= 1) {
                if (heightRatio > widthRatio) {
                    bmpFactoryOptions.inSampleSize = heightRatio;
                } else {
                    bmpFactoryOptions.inSampleSize = widthRatio;
                }
            }
            bmpFactoryOptions.inJustDecodeBounds = false;

            // A fresh stream is opened because the bounds pass consumed the first one.
            Bitmap bmp = BitmapFactory.decodeStream(
                    getContentResolver().openInputStream(uri), null, bmpFactoryOptions);
            if (bmp == null)
                return null;

            bmp = rotateImage(bmp, rotation);

            // Example: a decoded 600x800 bitmap on 720x1280 gives 1.2 and 1.6; the smaller, 1.2,
            // yields 720x960, so the whole image fits.
            float sf1 = ((float) dw) / bmp.getWidth();
            float sf2 = ((float) dh) / bmp.getHeight();

            float scaleFactor = Math.min(sf1, sf2);

            bitmap = scaleImage(bmp, scaleFactor);

        } catch (FileNotFoundException e) {
            Log.v("ERROR", e.toString());
        }
        return bitmap;
    }

    /**
     * Returns the source itself for rotation 0. Otherwise it returns a new rotated bitmap and
     * recycles the source, so callers must use only the returned one.
     */
    private Bitmap rotateImage(Bitmap src, int rotation) {
        Bitmap result;
        if (src == null) {
            result = null;
        } else {
            result = src;
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                result = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                        src.getHeight(), matrix, true);
                src.recycle();
            }
        }
        return result;
    }

    /**
     * Scales both axes by the same factor with filtering. The source bitmap is not recycled here.
     */
    private Bitmap scaleImage(Bitmap src, float scaleFactor) {

        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);

        Bitmap workBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                matrix, true);
        Bitmap result = src != workBitmap ? workBitmap : src;

        System.gc();

        return result;
    }

    /**
     * Reads the MediaStore orientation column, in degrees, for the given URI.
     */
    public int getOrientation(Uri photoUri) {
        Cursor cursor = getContentResolver().query(photoUri,
                new String[]{Media.ORIENTATION}, null, null, null);

        // Any result other than exactly one row is reported as 0, so the photo is left unrotated.
        if (cursor.getCount() != 1) {
            cursor.close();
            return 0;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    /**
     * Only camera-mode files are deleted. The MediaStore row is removed before the file itself.
     */
    public void discardPhoto() {
        if (activityName.equals("camera") && filePath != null) {
            File fdelete = new File(filePath);

            if (fdelete.exists()) {
                deleteFileFromMediaStore(fdelete);
                fdelete.delete();
            }
        }
    }

    /**
     * Deletes index rows whose DATA column equals the file's canonical path. If none matched and
     * the absolute path differs, it tries again with that. The Files table is used above API 10,
     * the Images table otherwise.
     */
    public void deleteFileFromMediaStore(File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }

        final Uri uri;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            uri = MediaStore.Files.getContentUri("external");
        } else {
            uri = MediaStore.Images.Media.getContentUri("external");
        }

        final int result = getContentResolver().delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});

        if (result == 0) {
            Toast.makeText(this, "Photo deleted!", Toast.LENGTH_SHORT).show();
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                getContentResolver().delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Shows a single-choice dialog. Item 0 shares to Facebook, 1 to Twitter and 2 to Instagram; a
     * missing app shows an Info message instead.
     */
    public void sharePhotoSocial() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Share");

        final CharSequence[] choiceList = {"Facebook", "Twitter", "Instagram"};
        int selected = -1;

        builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() {

            File path;

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                else
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                if (which == 1) {

                    if (Helper.IsTwitterInstalled(getApplicationContext())) {

                        // In gallery mode an unsaved composite is saved first so filePath names a
                        // real file; camera mode shares the captured file as is.
                        if (!activityName.equals("camera")) {
                            if (!photoSaved)
                                savePhotoFromGallery();
                        }

                        shareVia("twi", filePath, " ");

                    } else {
                        Info(2);
                    }
                } else if (which == 0) {

                    if (Helper.facebookInstalledOrNot(getApplicationContext())) {

                        if (!activityName.equals("camera")) {
                            if (!photoSaved)
                                savePhotoFromGallery();
                        }

                        shareVia("facebook", filePath, " ");
                    } else {
                        Info(5);
                    }

                } else if (which == 2) {

                    if (Helper.instagramInstalledOrNot(getApplicationContext())) {

                        if (!activityName.equals("camera")) {
                            if (!photoSaved)
                                savePhotoFromGallery();
                        }

                        // Skipped when there is still no file, for example after a failed save.
                        if (filePath != null)
                            Helper.shareInstagram(Uri.fromFile(new File(filePath)), getApplicationContext());

                    } else {
                        Info(1);
                    }
                }

                // The dialog closes after any choice, whether or not sharing started.
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds one ACTION_SEND intent per installed image/jpeg handler whose package or activity
     * name, lowercased, contains nameApp. For example "twi" matches any such name containing it.
     * Only those handlers are offered in a chooser.
     */
    public void shareVia(String nameApp, String imagePath, String text) {

        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/jpeg");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);

        // Nothing is started when there is no path or no handler at all.
        if (imagePath != null && !resInfo.isEmpty()) {

            for (ResolveInfo info : resInfo) {
                Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                targetedShare.setType("image/jpeg");

                if (info.activityInfo.packageName.toLowerCase().contains(nameApp) || info.activityInfo.name.toLowerCase().contains(nameApp)) {

                    targetedShare.putExtra(Intent.EXTRA_TEXT, text);

                    targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                    targetedShare.setPackage(info.activityInfo.packageName);
                    targetedShareIntents.add(targetedShare);

                }
            }

            // The first match becomes the chooser's main intent; the rest are added as extra
            // choices.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");

            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));

            // Code 3 marks a share, so onActivityResult requests an interstitial when the chooser
            // returns.
            requestCode = 3;
            startActivityForResult(chooserIntent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3) {
            if (AdHelper.getInstance(this).showInterstitialForActionName("share_save")) {

            }
        }
    }


    /**
     * Code 1 means Instagram, 2 Twitter and 5 Facebook is missing; each shows the matching message
     * in an OK dialog.
     */
    void Info(int code) {

        CustomDialogOk cdd = null;
        if (code == 1) {
            cdd = new CustomDialogOk(this, getString(R.string.instagram_not_installed));

        } else if (code == 2) {
            cdd = new CustomDialogOk(this, getString(R.string.twitter_not_installed));

        } else if (code == 5) {
            cdd = new CustomDialogOk(this, getString(R.string.fb_not_installed));

        }
        cdd.show();
    }


    public void exitWithoutSaving() {
        discardPhoto();
    }

    /**
     * True while a back press is waiting for an interstitial to close before finishing.
     */
    boolean back_clicked = false;

    /**
     * Cleanup runs only when the activity is finishing. An unsaved camera file is deleted and the
     * held bitmap recycled.
     */
    protected void onStop() {
        AdHelper.getInstance(this).onStop();
        super.onStop();

        if (isFinishing()) {

            if (!photoSaved) {
                discardPhoto();

                if (photoSkin != null) {
                    photoSkin.recycle();
                    photoSkin = null;
                }
                System.gc();
                Log.d("ON STOP", "Cleaning...");
            }

            // photoSaved is static, so it is reset here so the next photo does not start out
            // marked as saved; a screen that is only hidden keeps it.
            photoSaved = false;
        }
    }

    /**
     * When the static skinSelectedFromGallery flag is set in gallery mode, the overlay is rebuilt
     * from currentIdSkin and the flag is cleared so this happens once.
     */
    public void onResume() {
        AdHelper.getInstance(this).onResume();
        super.onResume();
        if (activityName.equals("gallery") && skinSelectedFromGallery)
            if (skinSelectedFromGallery) {
                addOverlaySkin(currentIdSkin);
                skinSelectedFromGallery = false;
            }

    }

    /**
     * With nothing saved or discarded, it shows the confirm dialog and stays. If discarded, it
     * resets both flags, deletes the camera file and leaves. If saved, it leaves. Leaving waits
     * for an interstitial if one is shown; otherwise it finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (!photoSaved && !discarded) {
            CustomDialog cdt = new CustomDialog(activity);
            cdt.show();
        }

        // True whenever discarded is set, whatever photoSaved is.
        if ((discarded && !photoSaved) || (discarded && photoSaved)) {

            discarded = false;
            photoSaved = false;

            exitWithoutSaving();
            back_clicked = true;

            if (AdHelper.getInstance(this).showInterstitialForActionName("back")) {

            } else
                finish();

        } else if (photoSaved) {

            back_clicked = true;
            discarded = false;

            if (AdHelper.getInstance(this).showInterstitialForActionName("back")) {

            } else if (back_clicked) {
                back_clicked = false;
                finish();
            }


        }
    }


    @Override
    public void interstitialShow(String actionName) {

    }

    /**
     * Finishes the activity here when a back press was waiting for the ad to close.
     */
    @Override
    public void interstitialClose(String actionName) {
        if (back_clicked) {
            back_clicked = false;
            finish();
        }
    }
}
