// Stand-in for the device's media store and media scanner (authority "media"): Robolectric's own provider
// indexes no files, so this one answers Images and Video queries from the files found under external storage.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Each query indexes the image and video files under Environment.getExternalStorageDirectory() and the
 * public directories' root (a separate folder under Robolectric) into an in-memory table, then runs the
 * query's projection, selection and sort order on it. Ids are positions in the path-sorted file list.
 * Delete removes the matching files; insert and update change nothing on disk.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] IMAGE_TYPES = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png",
            "gif", "image/gif", "webp", "image/webp", "bmp", "image/bmp"};
    private static final String[] VIDEO_TYPES = {"mp4", "video/mp4", "3gp", "video/3gpp", "webm", "video/webm",
            "mkv", "video/x-matroska"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = index(uri);
        try {
            Cursor c = db.query("media", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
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
            Cursor c = db.query("media", new String[]{"_data"}, where(uri, selection), selectionArgs, null, null, null);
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

    /** A table of the media files of the uri's kind: images, video, or both for the files table. */
    private SQLiteDatabase index(Uri uri) {
        List<String> segments = uri.getPathSegments();
        boolean images = segments.contains("images") || segments.contains("file");
        boolean video = segments.contains("video") || segments.contains("file");
        List<File> files = new ArrayList<>();
        File storage = Environment.getExternalStorageDirectory();
        File publicRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile();
        collect(storage, files);
        if (!publicRoot.getAbsolutePath().startsWith(storage.getAbsolutePath())) {
            collect(publicRoot, files);
        }
        Collections.sort(files);

        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER)");
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String mime = images ? mimeType(file, IMAGE_TYPES) : null;
            if (mime == null && video) {
                mime = mimeType(file, VIDEO_TYPES);
            }
            if (mime == null) {
                continue;
            }
            String name = file.getName();
            ContentValues row = new ContentValues();
            row.put("_id", i + 1);
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", name);
            row.put("title", name.substring(0, name.lastIndexOf('.')));
            row.put("mime_type", mime);
            row.put("_size", file.length());
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            db.insert("media", null, row);
        }
        return db;
    }

    /** The selection, narrowed to one row when the uri ends in an id. */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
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

    private static String mimeType(File file, String[] types) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (int i = 0; i < types.length; i += 2) {
            if (name.endsWith("." + types[i])) {
                return types[i + 1];
            }
        }
        return null;
    }
}
