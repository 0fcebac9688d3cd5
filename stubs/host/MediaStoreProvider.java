// Stand-in for the device's media store and media scanner (authority "media"): Robolectric's own provider
// indexes no files, so this one answers Images and Video queries from the files found under external storage.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each query indexes the image or video files under Environment.getExternalStorageDirectory() and the
 * public directories' root (a separate folder under Robolectric) into an in-memory table, then runs the
 * query's projection, selection and sort order on it.
 * Delete removes the matching files; insert and update change nothing on disk.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};
    private static final String[] VIDEO_TYPES = {"mp4", "3gp", "webm", "mkv"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = index(uri);
        try {
            Cursor c = db.query("media", projection, selection, selectionArgs, null, null, sortOrder);
            MatrixCursor result = new MatrixCursor(c.getColumnNames());
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i);
                }
                result.addRow(row);
            }
            c.close();
            return result;
        } finally {
            db.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = index(uri);
        try {
            Cursor c = db.query("media", new String[]{"_data"}, selection, selectionArgs, null, null, null);
            int count = 0;
            while (c.moveToNext()) {
                if (new File(c.getString(0)).delete()) {
                    count++;
                }
            }
            c.close();
            return count;
        } finally {
            db.close();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A table of the media files of the uri's kind, images or video. */
    private SQLiteDatabase index(Uri uri) {
        String[] types = uri.getPathSegments().contains("video") ? VIDEO_TYPES : IMAGE_TYPES;
        List<File> files = new ArrayList<>();
        File storage = Environment.getExternalStorageDirectory();
        File publicRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile();
        collect(storage, files);
        if (!publicRoot.getAbsolutePath().startsWith(storage.getAbsolutePath())) {
            collect(publicRoot, files);
        }

        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_data TEXT, date_added INTEGER)");
        for (File file : files) {
            if (isOfType(file, types)) {
                ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                row.put("date_added", file.lastModified() / 1000);
                db.insert("media", null, row);
            }
        }
        return db;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(child);
            }
        }
    }

    private static boolean isOfType(File file, String[] types) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String type : types) {
            if (name.endsWith("." + type)) {
                return true;
            }
        }
        return false;
    }
}
