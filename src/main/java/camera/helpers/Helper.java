package camera.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Tells which social apps are installed and hands a photo to Instagram.
 */
public class Helper {
    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    public static boolean IsTwitterInstalled(Context context) {
        return isInstalled(context, TWITTER_PACKAGE);
    }

    public static boolean facebookInstalledOrNot(Context context) {
        return isInstalled(context, FACEBOOK_PACKAGE);
    }

    public static boolean instagramInstalledOrNot(Context context) {
        return isInstalled(context, INSTAGRAM_PACKAGE);
    }

    /**
     * Flag 0 asks for no extra package details, because only presence matters.
     * NameNotFoundException means the package is not installed.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a chooser on Instagram's ACTION_SEND for the JPEG at uri. The context may be the
     * application's, so the chooser starts in a new task.
     */
    public static void shareInstagram(Uri uri, Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Limits the chooser to Instagram's activities that take an image/jpeg send. Without it,
        // every app that accepts JPEG sends would be offered.
        share.setPackage(INSTAGRAM_PACKAGE);

        Intent chooser = Intent.createChooser(share, "Share to");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
