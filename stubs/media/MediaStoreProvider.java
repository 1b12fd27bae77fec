// Stand-in for the phone's media store (a device part): answers video queries with one row for
// each video file in the shared Movies folder, in the columns and the sort order asked for.
// The start and the tests register it for the authority "media".
package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final List<String> COLUMNS = Arrays.asList(MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).listFiles();
        List<Object[]> rows = new ArrayList<>();
        // Selection, its arguments and the URI are ignored, so every video in Movies is returned
        // whatever filter is asked for, unlike the real media store.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().matches("(?i).*\\.(mp4|3gp|mkv|webm|avi|mov)")) {
                // _ID is the file's place in the directory listing plus one, so ids can change
                // when files are added or removed.
                rows.add(new Object[]{(long) i + 1, files[i].getPath(), files[i].getName(), files[i].length()});
            }
        }
        if (sortOrder != null) {
            final String[] order = sortOrder.trim().split("\\s+");
            final int column = COLUMNS.indexOf(order[0]);
            Comparator<Object[]> comparator = new Comparator<Object[]>() {
                @SuppressWarnings("unchecked")
                @Override
                public int compare(Object[] a, Object[] b) {
                    return ((Comparable<Object>) a[column]).compareTo(b[column]);
                }
            };
            Collections.sort(rows, order.length > 1 && order[1].equalsIgnoreCase("DESC")
                    ? Collections.reverseOrder(comparator) : comparator);
        }
        String[] names = projection != null ? projection : COLUMNS.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(names);
        for (Object[] row : rows) {
            Object[] values = new Object[names.length];
            for (int c = 0; c < names.length; c++) values[c] = row[COLUMNS.indexOf(names[c])];
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
