/*
 * Wraps a cursor so that getString on column index 2 returns the supplied URI's text; other
 * columns and other getters read the underlying cursor.
 */
package app.util2;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

public class UriCursorWrapper extends CursorWrapper {
    private Uri uri;

    public UriCursorWrapper(Cursor cursor, Uri uri) {
        super(cursor);
        this.uri = uri;
    }

    @Override
    public String getString(int columnIndex) {
        // Column 2 is answered with the wrapped URI
        if (columnIndex == 2) {
            return uri.toString();
        }

        return super.getString(columnIndex);
    }
}
