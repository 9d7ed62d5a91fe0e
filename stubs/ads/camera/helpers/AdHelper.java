package camera.helpers;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad service, which is not part of this project: it shows no ads and makes no
 * network calls. Interstitial requests answer false, so every action goes on at once, and the
 * exit interstitial finishes the activity it was last given, since HomeActivity leaves closing
 * to it.
 */
public class AdHelper {

    /** Told when an interstitial opens and closes; the stand-in never shows one. */
    public interface InterstitialInterface {
        void interstitialShow(String actionName);

        void interstitialClose(String actionName);
    }

    private static AdHelper instance;
    private Activity activity;

    public static AdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper();
        }
        if (context instanceof Activity) {
            instance.activity = (Activity) context;
        }
        return instance;
    }

    /** No banner: the layout stays empty. */
    public void addBanner(RelativeLayout bannerLayout) {
    }

    public void showAppStartInterstitial() {
    }

    /** No interstitial to wait for, so the screen closes now. */
    public void showAppExitInterstitial() {
        if (activity != null) {
            activity.finish();
        }
    }

    /** Returns whether an interstitial was shown: never. */
    public boolean showInterstitialForActionName(String actionName) {
        return false;
    }

    public void setListener(InterstitialInterface listener) {
    }

    public void onResume() {
    }

    public void onStop() {
    }
}
