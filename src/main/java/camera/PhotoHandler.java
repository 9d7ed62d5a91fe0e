/*
 * Takes a JPEG from the camera, writes it to a timestamped file under the public Pictures folder
 * in a subfolder named after the app, then processes it on a background task. That task decodes
 * the file, rotates and mirrors it, draws the current skin drawable scaled over the whole photo,
 * writes the result back over the same file and opens the preview screen. Settings and results
 * pass through static fields of CameraActivity: currentCameraId, currentIdSkin, modeApp, the scale
 * factors, photoPath and pDialog. The file must be fully written before PhotoProcess runs. A
 * static helper separately saves a layout's drawing cache as a JPEG and adds it to the media
 * store.
 */
package camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.My.Sticker.Camera.Photo.Editor.For.Girls.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoHandler implements Camera.PictureCallback {

    private final Context context;
    /**
     * Photo being processed; it stays set between mergePhoto calls and is recycled at the start of
     * the next call.
     */
    Bitmap bottomImage;
    public PhotoSavedListener photoSavedListener;
    /**
     * Static, so shared by all instances; orientation is read only in SavePic, where it becomes
     * the EXIF orientation tag.
     */
    private static ExifInterface exif;
    private static int orientation;

    public PhotoHandler(Context context, Activity activity) {
        this.context = context;
        // The cast throws ClassCastException unless the activity implements PhotoSavedListener.
        this.photoSavedListener = (PhotoSavedListener)(activity);
    }

    public void onPictureTaken(byte[] data, Camera camera) {
        onPictureTakenMerge(data, camera);
    }

    public void onPictureTakenMerge(byte[] data, Camera camera) {
        // exists() short-circuits, so mkdirs runs only when the folder is missing.
        File sdDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
        if (sdDir.exists() || sdDir.mkdirs()) {
            // Names have one-second resolution, so two shots in the same second get the same name
            // and the second overwrites the first.
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
            String date = sdf.format(new java.util.Date());

            String photo = "Picture_" + date + ".jpg";
            String filename = sdDir.getPath() + File.separator + photo;

            File pictureFile = new File(filename);

            try {
                // The raw bytes go to disk first because the background task reads the image from
                // this path, and execute is reached only after close has succeeded.
                FileOutputStream fos = new FileOutputStream(pictureFile);
                fos.write(data);
                fos.close();

                new PhotoProcess().execute(filename);

            } catch (Exception error) {
                Log.e("merge photo", error.toString());
            }
            // The camera stops its preview after a picture is taken, so it is restarted here
            // whether or not saving succeeded.
            camera.startPreview();
        } else {
            Log.d("PhotoHandler", "Can't create directory to save image.");
            Toast.makeText(context, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the PhotoProcess worker thread and reads CameraActivity statics set elsewhere.
     */
    public void mergePhoto(String filename) {
        //-----------rotacija-------------
        File pictureFile = new File(filename);
        try {


            BitmapFactory.Options opt = new BitmapFactory.Options();
            // ARGB_8888 matters because convertToMutable maps exactly four bytes per pixel.
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

            if (bottomImage != null)
                bottomImage.recycle();
            bottomImage = BitmapFactory.decodeFile(pictureFile.getAbsolutePath(), opt);
            // Decoded bitmaps may be immutable, and a Canvas can draw only onto a mutable one.
            if (bottomImage.isMutable() == false) {
                bottomImage = convertToMutable(bottomImage);
            }
            Matrix m = new Matrix();
            // Only landscape images are turned upright: 270 degrees for camera id 1 and 90 for any
            // other id, while portrait images keep a zero rotation.
            if (bottomImage.getWidth() > bottomImage.getHeight()) {
                if (CameraActivity.currentCameraId == 1) {
                    m.setRotate(270);
                } else {
                    m.setRotate(90);
                }
            }
            if (CameraActivity.currentCameraId == 1) {
                // Scaling x by -1 flips the image horizontally, and postConcat applies the flip
                // after the rotation.
                float[] mirrorY = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
                Matrix matrixMirrorY = new Matrix();
                matrixMirrorY.setValues(mirrorY);
                m.postConcat(matrixMirrorY);
            }
            // With filtering on, a 4000x3000 photo rotated 90 degrees becomes 3000x4000.
            bottomImage = Bitmap.createBitmap(bottomImage, 0, 0, bottomImage.getWidth(), bottomImage.getHeight(), m, true);

            // The drawable is looked up by name, so currentIdSkin 3 selects the drawable named
            // skin3.
            Bitmap topImage = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("skin" + String.valueOf(CameraActivity.currentIdSkin), "drawable", context.getPackageName()));

            Canvas c = new Canvas(bottomImage);


            // These factors stretch the sticker to the canvas size, e.g. canvas 3000x4000 and
            // sticker 600x800 give 5.0 for both.
            CameraActivity.scaleFactorH = (float) c.getHeight() / topImage.getHeight();
            CameraActivity.scaleFactorW = (float) c.getWidth() / topImage.getWidth();

            //---------------resizing bitmapa-------------
            Matrix m1 = new Matrix();

            // Both modeApp branches apply the same scale, around a pivot at half the sticker width
            // on the top edge.
            if (CameraActivity.modeApp == 0)
                m1.postScale(CameraActivity.scaleFactorW, CameraActivity.scaleFactorH, topImage.getWidth() / 2, 0);
            else
                m1.postScale(CameraActivity.scaleFactorW, CameraActivity.scaleFactorH, topImage.getWidth() / 2, 0);
            topImage = Bitmap.createBitmap(topImage, 0, 0, topImage.getWidth(), topImage.getHeight(), m1, true);


            Drawable drawable = new BitmapDrawable(topImage);


            // The bounds cover the whole scaled sticker, so it is drawn unclipped starting at the
            // translated origin.
            drawable.setBounds(0, 0, topImage.getWidth(), topImage.getHeight());

            Log.v("OnPictureTaken", "width stickera je: " + String.valueOf(topImage.getWidth()));
            Log.v("OnPictureTaken", "height stickera je: " + String.valueOf(topImage.getHeight()));
            Log.v("OnPictureTaken", "width slike je: " + String.valueOf(bottomImage.getWidth()));
            Log.v("OnPictureTaken", "height slike je: " + String.valueOf(bottomImage.getHeight()));
            Log.v("OnPictureTaken", "width canvasa je: " + String.valueOf(c.getWidth()));
            Log.v("OnPictureTaken", "height canvasa je: " + String.valueOf(c.getHeight()));

            // The offset centres the sticker using integer halves, e.g. photo 3000 wide and
            // sticker 3001 wide give 1500 - 1500 = 0.
            c.translate((bottomImage.getWidth() / 2) - (topImage.getWidth() / 2), (bottomImage.getHeight() / 2) - (topImage.getHeight() / 2));
            drawable.draw(c);

        } catch (Exception error) {
            Log.e("merge photo", error.toString());
        }

        // This runs even when merging failed, so whatever bottomImage holds is written over the
        // file saved in onPictureTakenMerge; a photo that could not be decoded is not shown.
        try {
            Log.d("PhotoHandler", "spremam se da sacuvam fotku");

            OutputStream os = new FileOutputStream(filename);
            // Quality 100 re-encodes the merged bitmap over the camera's original file.
            bottomImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();

            // photoPath is the static value that openPicturePreview passes on.
            if (filename != null)
                CameraActivity.photoPath = filename;
            openPicturePreview();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void openPicturePreview() {
        Intent i = new Intent(context, PhotoShowActivity.class);
        // NEW_TASK allows the activity to be started from a Context that is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("activity", "camera");
        i.putExtra("photoPath", CameraActivity.photoPath);
        context.startActivity(i);
    }

    /**
     * Shows CameraActivity.pDialog before the merge and dismisses and clears it afterwards, so
     * pDialog must be assigned again before the next execute.
     */
    class PhotoProcess extends AsyncTask<String, Void, Void> {
        protected void onPreExecute() {
            CameraActivity.pDialog.setMessage("Processing...");
            CameraActivity.pDialog.setCancelable(false);
            CameraActivity.pDialog.setIndeterminate(true);
            CameraActivity.pDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // params[0] is the path of the file saved in onPictureTakenMerge.
            mergePhoto(params[0]);
            return null;
        }

        protected void onProgressUpdate(Void... values) {

        }

        /**
         * Runs on the UI thread once mergePhoto returns, including when the merge only logged an
         * exception.
         */
        protected void onPostExecute(Void params) {
            if (CameraActivity.pDialog != null) {
                if (CameraActivity.pDialog.isShowing())
                    CameraActivity.pDialog.dismiss();
                CameraActivity.pDialog = null;
            }
        }

    }


    /**
     * Renders the layout's drawing cache into folderPath, tags its EXIF orientation and starts a
     * media scan; it returns the absolute path, or an empty string when writing fails. mkdir
     * creates only the last folder level.
     */
    public static String SavePic(String folderPath, RelativeLayout v, Context context) {
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = v.getDrawingCache();
        String imgName = createFileName();
        File f = new File(folderPath);
        f.mkdir();
        File imageFile = new File(f, imgName);
        String selectedImagePath = "";
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            try {
                // EXIF data is rewritten after the stream is closed, and a failure here is only
                // logged, so the path is still returned.
                exif = new ExifInterface(imageFile.toString());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
                exif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The scan adds the file to the media store; the completion callback does nothing.
            MediaScannerConnection.scanFile(context, new String[]{imageFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            selectedImagePath = imageFile.getAbsolutePath();
            v.setDrawingCacheEnabled(false);
            // The bitmap is recycled only after caching is disabled.
            bitmap.recycle();
            bitmap = null;

        } catch (Exception e) {
            e.printStackTrace();

        }
        return selectedImagePath;

    }

    public static String createFileName() {
        // Produces names of the form IMG_yyyyMMdd_HHmmss.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        return imageFileName;
    }

    /**
     * Implemented by the activity passed to the constructor.
     */
    public interface PhotoSavedListener {
        void onPhotoSaved();
    }

    public void onPhotoSaved() {
        //imamo interface, prek njega komuniciramo s parent activitijem
        photoSavedListener.onPhotoSaved();
    }
    /**
     * Copies the pixels through a memory-mapped file so the source bitmap can be recycled before
     * the mutable copy is allocated, which lowers peak memory.
     */
    private Bitmap convertToMutable(Bitmap imgIn) {
        try {
            //this is the file going to use temporally to save the bytes.
            // This file will not be a image, it will store the raw image data.
            File file = new File("/mnt/sdcard/sample/temp.txt");
            file.getParentFile().mkdirs();

            //Open an RandomAccessFile
            //Make sure you have added uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"
            //into AndroidManifest.xml file
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

            // get the width and height of the source bitmap.
            int width = imgIn.getWidth();
            int height = imgIn.getHeight();

            //Copy the byte to the file
            //Assume source bitmap loaded using options.inPreferredConfig = Config.ARGB_8888;
            FileChannel channel = randomAccessFile.getChannel();
            // The mapping holds width*height*4 bytes, e.g. a 4000x3000 photo maps 48,000,000
            // bytes.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, width*height*4);
            imgIn.copyPixelsToBuffer(map);
            //recycle the source bitmap, this will be no longer used.
            imgIn.recycle();

            //Create a new bitmap to load the bitmap again. Probably the memory will be available.
            imgIn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            ((Buffer) map).position(0);
            //load it back from temporary
            imgIn.copyPixelsFromBuffer(map);
            //close the temporary file and channel
            channel.close();
            randomAccessFile.close();

        } catch (FileNotFoundException e) {
            Log.i("convertToMutable", "::onActivityResult:" + Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.i("convertToMutable", "::onActivityResult:" + Log.getStackTraceString(e));
        }

        // Exceptions are logged, not thrown, and the caller receives imgIn in whatever state it
        // reached.
        return imgIn;
    }

}
