/*
 * Shows a grid of thumbnail images whose drawable ids are looked up by name when the adapter is
 * built. The count comes from an integer held in a string resource, and position i maps to the
 * drawable named "thumb" followed by i+1. getView either reuses a recycled ImageView or inflates a
 * square one, then sets the image for the position. getItem and getItemId return null and 0 for
 * every position.
 */
package camera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.My.Sticker.Camera.Photo.Editor.For.Girls.R;

public class GalleryGridViewAdapter extends BaseAdapter {
    private Context context;
    private Integer skinsIds[];

    public GalleryGridViewAdapter(Context c) {
        context = c;

        // parseInt throws NumberFormatException if the NumOfSkins string is not a plain integer;
        // its value fixes getCount.
        this.skinsIds = new Integer[Integer.parseInt(context.getString(R.string.NumOfSkins))];

        for (int i = 0; i < this.skinsIds.length; i++) {
            // getIdentifier returns 0 when no drawable has that name; for example, i = 0 looks up
            // "thumb1".
            this.skinsIds[i] = context.getResources().getIdentifier("thumb" + String.valueOf(i + 1), "drawable", context.getPackageName());
        }
    }

    public int getCount() {
        return skinsIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Ucitava grid elemente iz drawabla-thumbsa
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView picture;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent drops the layout's own layout params, so they are set
            // just below.
            picture = (ImageView) inflater.inflate(R.layout.grid_item, null, true);

            // Both sides use gridItemSize, so every cell is a square of that size.
            picture.setLayoutParams(
                    new AbsListView.LayoutParams((int) context.getResources().getDimension(R.dimen.gridItemSize),
                            (int) context.getResources().getDimension(R.dimen.gridItemSize)));

            picture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            picture.setImageResource(this.skinsIds[position]);

        } else {
            picture = (ImageView) convertView;
            // A recycled view may still show another position's image, so it must be given this
            // position's image.
            picture.setImageResource(this.skinsIds[position]);

        }
        return picture;
    }
}
