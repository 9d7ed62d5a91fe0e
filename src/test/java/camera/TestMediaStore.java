/*
 * Plays the device media store as a content provider under the MediaStore authority. add records a
 * file path under a new id and returns its images uri. query and openFile look that id up, and
 * delete removes rows by path. Rows live only in this instance's map, so install must run before
 * the code under test resolves the authority.
 */
package camera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's media store, which the Android host provides, played for tests: rows of image
 * files by id, read as image bytes and a zero orientation, and deleted by their _data path.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Maps id to file path, in insertion order.
     */
    private final Map<Long, String> rows = new LinkedHashMap<>();

    /**
     * Registers a new instance for MediaStore.AUTHORITY, so content resolver calls reach this map.
     */
    static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds a row as the media scanner would; returns its images uri. */
    Uri add(File file) {
        // Ids are size plus one: with two rows, the next id is 3.
        long id = rows.size() + 1;
        rows.put(id, file.getPath());
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    boolean has(File file) {
        return rows.containsValue(file.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.ORIENTATION});
        // The uri's trailing number picks the row. An unknown id gives the column with no rows,
        // and a known id reports orientation 0.
        if (rows.containsKey(ContentUris.parseId(uri))) {
            cursor.addRow(new Object[]{0});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Serves the stored file's own bytes, read-only.
        return ParcelFileDescriptor.open(new File(rows.get(ContentUris.parseId(uri))),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = rows.size();
        // Matches on path, not id: selection is ignored, args[0] must hold the _data path, and
        // every row with that path is removed.
        rows.values().removeIf(args[0]::equals);
        // Returns the number of rows removed, which is 0 for an unknown path.
        return before - rows.size();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
