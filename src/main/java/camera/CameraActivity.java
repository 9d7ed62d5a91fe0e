/*
 * Runs a full-screen portrait camera screen that draws a chosen skin bitmap over the live preview,
 * with buttons to cycle skins, swap cameras, open a skin gallery and take a photo. onCreate calls
 * init to build the views, the skin bitmap and the CameraPreview, then stacks a banner, the
 * preview, the overlay and two corner buttons in a RelativeLayout and lays the inflated control
 * layer over the whole window. Static fields such as currentIdSkin, currentCameraId and
 * skinSelectedFromGallery are shared with GalleryOfSkinsActivity, which writes them before
 * finishing so that onResume and cameraResume reopen the camera and rebuild the overlay. onPause
 * always releases the camera, and onResume reopens it.
 */
package camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import camera.customComponents.CameraPreview;
import camera.customComponents.DrawOnTopView;
import camera.helpers.AdHelper;

import com.My.Sticker.Camera.Photo.Editor.For.Girls.R;

public class CameraActivity extends Activity implements View.OnClickListener, PhotoHandler.PhotoSavedListener, AdHelper.InterstitialInterface {
	/**
	 * Default display captured in onCreate; its pixel size fills width and height.
	 */
	public static Display display;
	public RelativeLayout MainRelLay;
	public static int NumOfSkins;
	public static float scaleFactor = 1.0f;
	public static float scaleFactorX = 1.0f;
	public static float scaleFactorY = 1.0f;
	public static float scaleFactorW = 1.0f;
	public static float scaleFactorH = 1.0f;
	static int width;
	static int height;
	static float Scale;
	/**
	 * Set to true by swapCamera once the new camera's preview has been started.
	 */
	public static boolean inPreview;
	public static CameraPreview cameraPreview;
	static DrawOnTopView skinDrawOnTopView;
	static int canvasWidth;
	static int canvasHeight;
	static Bitmap bitmap1;
	/**
	 * One-based skin number; the drawable is looked up by the name "skin" plus this number, so 3
	 * loads "skin3". It wraps within 1..NumOfSkins, is set to position + 1 by the gallery, and is
	 * reset to 1 when the activity finishes.
	 */
	static int currentIdSkin = 1;
	static Bitmap bitmap;
	/**
	 * Camera id passed to Camera.open; starts as the back camera and is reset to it in onPause
	 * when finishing.
	 */
	public static int currentCameraId = CameraInfo.CAMERA_FACING_BACK;
	LayoutInflater inflater = null;
	public static String photoPath = null;
	/**
	 * When true, cameraResume reopens the camera and rebuilds the overlay. onPause sets it
	 * whenever the activity is not finishing, and the gallery sets it after a choice.
	 */
	public static boolean skinSelectedFromGallery = false;
	private ImageView nextImageView;
	private ImageView prevImageView;
	LinearLayout buttonsLayer;
	RelativeLayout adView;

	LinearLayout captureControlLinearLayout;
	public CameraActivity activity = null;
	/**
	 * Blocks repeated capture taps; set after takePicture and cleared only when onResume reopens
	 * the camera successfully.
	 */
	public static boolean lockedClick = false;
	public static boolean finishingMark = false;
	private ImageView swapCameraImageView;
	private ImageView openGalleryImageView;
	/**
	 * Parsed from a string resource and passed to every DrawOnTopView this class creates.
	 */
	public static int modeApp = 0;
	public static ProgressDialog pDialog;
	public RelativeLayout cameraPreviewLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is set, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		activity = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
			
		height = display.getHeight();
		
		lockedClick = false;
		// Integer.valueOf throws NumberFormatException if this resource is not integer text.
		modeApp = Integer.valueOf( getString(R.string.modeApp));
		Scale = getResources().getDisplayMetrics().density;
		
		// System resources give the raw pixel size and dpi used for the diagonal below.
		Resources res = Resources.getSystem(); 
		DisplayMetrics metrics = res.getDisplayMetrics();
		Point p = new Point(metrics.widthPixels,metrics.heightPixels );
		
		// Must run before the layout code below, because it creates bitmap, cameraPreview, both
		// corner buttons and buttonsLayer, all of which are used here.
		init();

		// screen diagonal in inches; larger screens get a bigger scale
		double x = Math.sqrt(p.x*p.x + p.y*p.y); 
		// Pixel diagonal divided by dpi, e.g. 1080x1920 at 480 dpi gives about 2203 / 480 = 4.6
		// inches, so Scale is unchanged.
		double dpi = x/metrics.densityDpi;

		// Above 9 inches Scale doubles, e.g. 2560x1600 at 320 dpi gives about 3019 / 320 = 9.4;
		// between 6 and 9 inches it is multiplied by 1.5.
		if(dpi>9)
		{
			Scale = Scale*2;
		}else if(dpi >6)
		{
			Scale = (float) (Scale*1.5);

		}
		
		MainRelLay = new RelativeLayout(this);
		MainRelLay.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		

		// Overlay built from the bitmap that init decoded for currentIdSkin.
		skinDrawOnTopView = new DrawOnTopView(this, bitmap,modeApp);
		
		
		adView = new RelativeLayout(this);
		AdHelper.getInstance(this).addBanner(adView);
		
		cameraPreviewLayout  = new RelativeLayout(this);
		cameraPreviewLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		// Ids let RelativeLayout rules place views BELOW the banner; onClick also tells views
		// apart by id, so 1, 2 and 3 must stay distinct.
		adView.setId(1);
		cameraPreviewLayout.addView(adView);
		
		RelativeLayout prewCamWithSwitchLayout  = new RelativeLayout(this);
		RelativeLayout.LayoutParams prewCamWithSwitchLayoutparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		prewCamWithSwitchLayoutparams.addRule(RelativeLayout.BELOW, adView.getId());
		prewCamWithSwitchLayout.setLayoutParams(prewCamWithSwitchLayoutparams);
		
		// The preview sits in its own wrapper placed below the banner.
		prewCamWithSwitchLayout.addView(cameraPreview);			
		cameraPreviewLayout.addView(prewCamWithSwitchLayout);
		
		RelativeLayout.LayoutParams drawOnTopViewLayoutparams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		drawOnTopViewLayoutparams.addRule(RelativeLayout.BELOW, adView.getId());
		skinDrawOnTopView.setLayoutParams(drawOnTopViewLayoutparams);
		// Children added later draw on top, so the overlay covers the preview and the buttons
		// added next cover the overlay.
		cameraPreviewLayout.addView(skinDrawOnTopView);	
		
		RelativeLayout.LayoutParams swapImageViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		swapImageViewParams.addRule(RelativeLayout.BELOW, adView.getId());
		swapImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Replaces the params set in init with ones that also place the button below the banner.
		swapCameraImageView.setLayoutParams(swapImageViewParams);
		cameraPreviewLayout.addView(swapCameraImageView);		

		RelativeLayout.LayoutParams openGalleryImageViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		openGalleryImageViewParams.addRule(RelativeLayout.BELOW,  adView.getId() );
		openGalleryImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		openGalleryImageView.setLayoutParams(openGalleryImageViewParams);
		cameraPreviewLayout.addView(openGalleryImageView);
		
		
		
		MainRelLay.addView(cameraPreviewLayout);
		setContentView(MainRelLay);
		// Adds the control layer over the whole window, above MainRelLay.
		addContentView(buttonsLayer, new android.view.ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void init() {
		// Reads the skin count from a string resource; the wrap logic in displayNext and
		// displayPrev depends on it.
		NumOfSkins = Integer.parseInt(getString(R.string.NumOfSkins));
		int resSkinID = getResources().getIdentifier("skin" + String.valueOf(currentIdSkin), "drawable", getPackageName());
		bitmap = BitmapFactory.decodeResource(this.getResources(), resSkinID);

		
		swapCameraImageView = new ImageView(this);
		swapCameraImageView.setImageResource(R.drawable.swap_camera_btn);
		swapCameraImageView.setOnClickListener(this);
		swapCameraImageView.setId(2);
		
		// With a single camera there is nothing to swap to; INVISIBLE hides the button but keeps
		// its space.
		if (Camera.getNumberOfCameras() == 1) {
			swapCameraImageView.setVisibility(View.INVISIBLE);
		}
			
		
		RelativeLayout.LayoutParams swapImageViewParams = new RelativeLayout.LayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		swapImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		swapCameraImageView.setLayoutParams(swapImageViewParams);
		
		openGalleryImageView = new ImageView(this);
		openGalleryImageView.setBackgroundResource(R.drawable.skins_gallery_btn);
		RelativeLayout.LayoutParams openGalleryImageViewParams = new RelativeLayout.LayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		openGalleryImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		openGalleryImageView.setLayoutParams(openGalleryImageViewParams);
		openGalleryImageView.setOnClickListener(this);
		openGalleryImageView.setId(3);

		// The preview exists before onCreate adds it to the layout and before onResume assigns its
		// camera.
		cameraPreview = new CameraPreview(this, activity);
		
		buttonsLayer = new LinearLayout(this);
		inflater = LayoutInflater.from(this.getBaseContext());
		// Inflated with no parent, then wrapped in buttonsLayer; the next, previous and capture
		// buttons are found in it by id.
		View view = inflater.inflate(R.layout.overlay_skin, null);
		android.view.ViewGroup.LayoutParams layoutParamsControl = new android.view.ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		buttonsLayer.addView(view, layoutParamsControl);

		nextImageView = (ImageView) view.findViewById(R.id.NextImageView);
		nextImageView.setOnClickListener(this);

		prevImageView = (ImageView) view.findViewById(R.id.PrevImageView);
		prevImageView.setOnClickListener(this);

		ImageView captureImageView = (ImageView) view.findViewById(R.id.captureButton);
		captureImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.captureButton) {
			if (!lockedClick) {
				
				Log.v("prevCam width", String.valueOf(cameraPreview.getWidth()));
				Log.v("prevCam height", String.valueOf(cameraPreview.getHeight()));

				this.cameraPreview.takePicture();
					
				lockedClick = true;
				pDialog = new ProgressDialog(this);																																				 
			}
		} else if (v.getId() == swapCameraImageView.getId()) {
			swapCamera();
		} else if (v.getId() == nextImageView.getId()) {
			displayNext();

		} else if (v.getId() == prevImageView.getId()) {
			displayPrev();
		} else if (v.getId() == openGalleryImageView.getId()) {
			openGalleryOfSkins();
		}
	}

	boolean cmsShouldExit = false;

	/**
	 * The "camera" extra makes the gallery write its choice into this class's static fields;
	 * photoPath is passed along.
	 */
	private void openGalleryOfSkins() {
		Intent intent = new Intent(this, GalleryOfSkinsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("activity", "camera");
		intent.putExtra("photoPath", photoPath);
		startActivity(intent);
	}

	/**
	 * Removes the overlay and both corner buttons, advances currentIdSkin with wrap-around, then
	 * adds a fresh overlay and re-adds the buttons so they stay above it.
	 */
	private void displayNext() {
		cameraPreviewLayout.removeView(skinDrawOnTopView);
		cameraPreviewLayout.removeView(swapCameraImageView);
		cameraPreviewLayout.removeView(openGalleryImageView);
		

		if (currentIdSkin <= NumOfSkins) {
			// Wraps from the last skin to the first, e.g. with NumOfSkins 5, skin 5 becomes 1 and
			// skin 2 becomes 3.
			if (currentIdSkin == NumOfSkins) {
				currentIdSkin = 1;
			} else {
				currentIdSkin++;
			}
			int resSkinID = getResources().getIdentifier("skin" + String.valueOf(currentIdSkin), "drawable", getPackageName());
			bitmap = BitmapFactory.decodeResource(this.getResources(), resSkinID);
			// A new overlay view is created for each skin change; the old one was removed above.
			skinDrawOnTopView = new DrawOnTopView(this, bitmap,modeApp);
			
			RelativeLayout.LayoutParams drawOnTopViewLayoutparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			drawOnTopViewLayoutparams.addRule(RelativeLayout.BELOW, adView.getId());
			skinDrawOnTopView.setLayoutParams(drawOnTopViewLayoutparams);
			cameraPreviewLayout.addView(skinDrawOnTopView);	
			
			RelativeLayout.LayoutParams swapImageViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			swapImageViewParams.addRule(RelativeLayout.BELOW, adView.getId());
			swapImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			swapCameraImageView.setLayoutParams(swapImageViewParams);
			// The buttons are re-added after the overlay so they draw above it.
			cameraPreviewLayout.addView(swapCameraImageView);		

			RelativeLayout.LayoutParams openGalleryImageViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			openGalleryImageViewParams.addRule(RelativeLayout.BELOW,  adView.getId() );
			openGalleryImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			openGalleryImageView.setLayoutParams(openGalleryImageViewParams);
			cameraPreviewLayout.addView(openGalleryImageView);
			
		}
		}

		/**
		 * Mirror of displayNext that steps backwards, wrapping skin 1 to NumOfSkins, e.g. 1
		 * becomes 5 when there are five skins.
		 */
		private void displayPrev() {
			cameraPreviewLayout.removeView(skinDrawOnTopView);
			cameraPreviewLayout.removeView(swapCameraImageView);
			cameraPreviewLayout.removeView(openGalleryImageView);
			
		
		if (currentIdSkin >= 1) {
			if (currentIdSkin == 1) {
				currentIdSkin = NumOfSkins;
			} else {
				currentIdSkin--;
			}
			int resSkinID = getResources().getIdentifier("skin" + String.valueOf(currentIdSkin), "drawable", getPackageName());
			bitmap = BitmapFactory.decodeResource(this.getResources(), resSkinID);
			skinDrawOnTopView = new DrawOnTopView(this, bitmap,modeApp);
			
			RelativeLayout.LayoutParams drawOnTopViewLayoutparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			drawOnTopViewLayoutparams.addRule(RelativeLayout.BELOW, adView.getId());
			skinDrawOnTopView.setLayoutParams(drawOnTopViewLayoutparams);
			cameraPreviewLayout.addView(skinDrawOnTopView);	
			
			RelativeLayout.LayoutParams swapImageViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			swapImageViewParams.addRule(RelativeLayout.BELOW, adView.getId());
			swapImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			swapCameraImageView.setLayoutParams(swapImageViewParams);
			cameraPreviewLayout.addView(swapCameraImageView);		

			RelativeLayout.LayoutParams openGalleryImageViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			openGalleryImageViewParams.addRule(RelativeLayout.BELOW,  adView.getId() );
			openGalleryImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			openGalleryImageView.setLayoutParams(openGalleryImageViewParams);
			cameraPreviewLayout.addView(openGalleryImageView);
			
		}
	}

	/**
	 * Opens PhotoShowActivity for the photo at photoPath; reached through onPhotoSaved.
	 */
	void openPicturePreview() {

		Intent intent = new Intent(this, PhotoShowActivity.class);
		intent.putExtra("photoPath", photoPath);
		startActivity(intent);
	}

	/**
	 * Releases the current camera and opens the other one: if the back camera was active it
	 * switches to the first front-facing camera, otherwise to the back camera, applying that
	 * side's parameters before restarting the preview.
	 */
	private void swapCamera() {
		if (cameraPreview.camera != null) {
			System.out.println("flipcamera");
			cameraPreview.camera.stopPreview();
			cameraPreview.camera.release();
			
		}
		if (currentCameraId == CameraInfo.CAMERA_FACING_BACK) {
			currentCameraId = findFrontFacingCamera();
			cameraPreview.camera = Camera.open(currentCameraId);
			// Preview is stopped so the parameter setter runs while no preview is active.
			cameraPreview.camera.stopPreview();
			cameraPreview.setFrontCameraParams();
			cameraPreview.camera.startPreview();
		} else {
			currentCameraId = CameraInfo.CAMERA_FACING_BACK;
			cameraPreview.camera = Camera.open(CameraInfo.CAMERA_FACING_BACK);
			cameraPreview.camera.stopPreview();
			cameraPreview.setBackCameraParams();
			cameraPreview.camera.startPreview();
		}
		
		CameraActivity.inPreview = true;
	}

	/**
	 * Returns the index of the first camera whose facing is front, or -1 if none is; e.g. cameras
	 * [back, front] give 1.
	 */
	private int findFrontFacingCamera() {
		int cameraId = -1;
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				Log.d("findFrontCamera", "Camera found");
				cameraId = i;
				break;
			}
		}
		return cameraId;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isFinishing()) {
			skinSelectedFromGallery = false;
			currentCameraId = CameraInfo.CAMERA_FACING_BACK;
			currentIdSkin = 1;
		} else {
			skinSelectedFromGallery = true;
		}
		releaseCamera();
		
	}

	@Override
	public void onResume() {
		AdHelper.getInstance(this).onResume();
		AdHelper.getInstance(this).setListener(this);

		boolean opened = safeCameraOpen(currentCameraId);
		if (opened == true) {
			cameraPreview.startPreview();
			lockedClick = false;
			cameraResume();
		} else {
			Toast.makeText(this, "Failed to open camera.", Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

	/**
	 * Releases any open camera first; if Camera.open throws, the exception is caught and false is
	 * returned.
	 */
	private boolean safeCameraOpen(int id) {
		boolean opened = false;

		try {
			releaseCamera();

			cameraPreview.camera = Camera.open(id);
			if (cameraPreview.camera != null) {
				opened = true;
			} else {
				opened = false;
			}
		} catch (Exception e) {
			Log.e(getString(R.string.app_name), "failed to open Camera");
			e.printStackTrace();
		}

		return opened;
	}

	private void releaseCamera() {

		if (cameraPreview.camera != null) {

			cameraPreview.camera.release();
			
			// Nulling the field makes a second call a no-op.
			cameraPreview.camera = null;
		}
	}

	/**
	 * Runs only when skinSelectedFromGallery is set: it reopens the camera for the current facing
	 * and rebuilds the overlay for currentIdSkin. The flag is not cleared here, so every later
	 * resume repeats this until a finishing onPause resets it.
	 */
	private void cameraResume() {

		if (skinSelectedFromGallery) {
			if (cameraPreview.camera != null) {
				cameraPreview.camera.stopPreview();
				cameraPreview.camera.release();
			}
			if (currentCameraId == CameraInfo.CAMERA_FACING_BACK) {

				currentCameraId = CameraInfo.CAMERA_FACING_BACK;
				cameraPreview.camera = Camera.open(CameraInfo.CAMERA_FACING_BACK);
				cameraPreview.camera.stopPreview();
				cameraPreview.setBackCameraParams();
				cameraPreview.camera.startPreview();
			} else {
				currentCameraId = findFrontFacingCamera();
				cameraPreview.camera = Camera.open(currentCameraId);
				cameraPreview.camera.stopPreview();
				cameraPreview.setFrontCameraParams();
				cameraPreview.camera.startPreview();
			}
			
			// Same remove-then-re-add order as displayNext, which keeps the buttons drawn above
			// the new overlay.
			cameraPreviewLayout.removeView(skinDrawOnTopView);
			cameraPreviewLayout.removeView(swapCameraImageView);
			cameraPreviewLayout.removeView(openGalleryImageView);
			
			int resSkinID = getResources().getIdentifier("skin" + String.valueOf(currentIdSkin), "drawable", getPackageName());
			bitmap = BitmapFactory.decodeResource(this.getResources(), resSkinID);
			skinDrawOnTopView = new DrawOnTopView(this, bitmap,modeApp);
			
			RelativeLayout.LayoutParams drawOnTopViewLayoutparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			drawOnTopViewLayoutparams.addRule(RelativeLayout.BELOW, adView.getId());
			skinDrawOnTopView.setLayoutParams(drawOnTopViewLayoutparams);
			cameraPreviewLayout.addView(skinDrawOnTopView);	
			
			RelativeLayout.LayoutParams swapImageViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			swapImageViewParams.addRule(RelativeLayout.BELOW, adView.getId());
			swapImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			swapCameraImageView.setLayoutParams(swapImageViewParams);
			cameraPreviewLayout.addView(swapCameraImageView);		

			RelativeLayout.LayoutParams openGalleryImageViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			openGalleryImageViewParams.addRule(RelativeLayout.BELOW,  adView.getId() );
			openGalleryImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			openGalleryImageView.setLayoutParams(openGalleryImageViewParams);
			cameraPreviewLayout.addView(openGalleryImageView);
		}
	}
	
	@Override
	public void onPhotoSaved() {
		openPicturePreview();
	}

	/**
	 * Records that a back press opened an interstitial, so interstitialClose knows to finish.
	 */
	public boolean back_click = false;

	@Override
	public void onBackPressed() {
		if(AdHelper.getInstance(this).showInterstitialForActionName("back"))
		{
			back_click = true;
		}else{
			this.finish();
		}
		if (!back_click)
			super.onBackPressed();
	}
	
	@Override
	protected void onStop() {
		AdHelper.getInstance(this).onStop();
		super.onStop();
		if(isFinishing())
		{
			cameraPreviewLayout.removeView(skinDrawOnTopView);
			
			bitmap.recycle();
			bitmap = null;
			
			System.gc();
		}

	}

	@Override
	public void interstitialShow(String actionName) {
	}

	@Override
	public void interstitialClose(String actionName) {
		if (back_click) {
			back_click = false;
			CameraActivity.this.finish();
		}
	}
}
