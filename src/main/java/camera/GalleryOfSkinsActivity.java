/*
 * Shows a grid of skins under a banner; tapping a cell writes the chosen skin number into the
 * static fields of CameraActivity or PhotoShowActivity, picked by the "activity" extra, and then
 * finishes so the caller rebuilds its overlay on resume. Orientation is portrait when the modeApp
 * resource is 0 and landscape otherwise.
 */
package camera;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import camera.adapters.GalleryGridViewAdapter;
import camera.helpers.AdHelper;

import com.My.Sticker.Camera.Photo.Editor.For.Girls.R;

public class GalleryOfSkinsActivity extends Activity implements AdapterView.OnItemClickListener {
	private GridView galleryOfSkins;
	String activityName;
	public int appMode = 0;
	private RelativeLayout BannerLayout;// Layout for ad banner

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallery_of_skins_activity);
		// CameraActivity passes "camera"; any other value routes the choice to PhotoShowActivity.
		activityName = this.getIntent().getStringExtra("activity");
		
		appMode = Integer.parseInt( getString(R.string.modeApp));

		if(appMode == 0)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
		 	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		galleryOfSkins = (GridView) findViewById(R.id.galleryGridView);
		galleryOfSkins.setAdapter(new GalleryGridViewAdapter(this));
		galleryOfSkins.setOnItemClickListener(this);
		
		BannerLayout=(RelativeLayout) findViewById(R.id.adsdkContent);
		      
		AdHelper.getInstance(this).addBanner(BannerLayout);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (activityName.equals("camera")) {
			// Grid positions start at 0 and skins at 1, so the third cell, position 2, selects
			// skin3.
			CameraActivity.currentIdSkin = position + 1;
			CameraActivity.skinSelectedFromGallery = true;
		} else {
			PhotoShowActivity.currentIdSkin = position + 1;
			// Picking a new skin marks the photo as not yet saved.
			if(PhotoShowActivity.photoSaved)
			{
				PhotoShowActivity.photoSaved = false;
			}
			PhotoShowActivity.skinSelectedFromGallery = true;
		}
		
			this.finish();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Sets the rebuild flag even when nothing was chosen, so CameraActivity reopens its camera
		// and overlay on return.
		CameraActivity.skinSelectedFromGallery = true;
		System.gc();
		this.finish();
		
	}
	
}
