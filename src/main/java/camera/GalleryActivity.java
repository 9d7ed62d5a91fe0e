package camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Asks the device's image picker for a photo and opens it in PhotoShowActivity in gallery mode.
 * It closes either way, so a cancelled pick, or back from the photo, returns home.
 */
public class GalleryActivity extends Activity {
    /**
     * Request code matched in onActivityResult, so results meant for any other request are
     * ignored.
     */
    static final int PICK_IMAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen is still waiting for the picker it started before.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result that carries an image URI opens the photo. A cancel, an empty result
        // or another request code goes straight to finish.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, PhotoShowActivity.class);
            // The camera flow sends "camera" with a "photoPath" instead.
            intent.putExtra("activity", "gallery");
            intent.putExtra("photoUri", data.getData().toString());
            startActivity(intent);
        }
        finish();
    }
}
