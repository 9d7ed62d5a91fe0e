/*
 * Home screen with gallery and camera buttons and a banner; an app-start interstitial is requested
 * on create, and back presses request an exit interstitial instead of the default back handling.
 * Resume and stop events are passed on to AdHelper.
 */
package camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import camera.helpers.AdHelper;

import com.My.Sticker.Camera.Photo.Editor.For.Girls.R;
import com.google.android.gms.ads.AdView;

public class HomeActivity extends Activity implements View.OnClickListener {
	public static Display display;
	private RelativeLayout BannerLayout;// Layout for ad banner
	private AdView adMobView;
	boolean back_clicked = false;
	
	boolean cmsShouldExit = false;
	boolean appStart = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		findViewById(R.id.button_gallery).setOnClickListener(this);
		findViewById(R.id.button_camera).setOnClickListener(this);
		display = getWindowManager().getDefaultDisplay();
		
		
		BannerLayout=(RelativeLayout) findViewById(R.id.adsdkContent);
		AdHelper.getInstance(this).showAppStartInterstitial();
		AdHelper.getInstance(this).addBanner(BannerLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_gallery: {
				// Both buttons go through the private helper below, which builds an explicit
				// intent for the given class.
				startActivity(GalleryActivity.class);
				break;
			}

			case R.id.button_camera: {
				startActivity(CameraActivity.class);
				break;
			}

			default: {
				break;
			}
		}
	}
	
	/**
	 * Overload taking a Class rather than an Intent, so it does not replace
	 * Activity.startActivity.
	 */
	private void startActivity(Class<?> activityClass) {
		Intent intent = new Intent(HomeActivity.this, activityClass);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		AdHelper.getInstance(this).onResume();
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		back_clicked = true;
		AdHelper.getInstance(this).showAppExitInterstitial();
	}

	@Override
	public void onStop() {
		// Cleared at the first stop, so it is true only until the screen has first been hidden.
		appStart = false;
		AdHelper.getInstance(this).onStop();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
