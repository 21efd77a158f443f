/*
 * Runs content queries in the background and seals the completion callback: onQueryComplete only
 * forwards to handleQueryResult, whose default just closes the cursor. An override therefore takes
 * over the cursor and must close it itself.
 */
package provider;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

/**
 * Runs startQuery off the main thread and hands each cursor to handleQueryResult.
 */
public class AsyncCursorQuery extends AsyncQueryHandler {
    public AsyncCursorQuery(Context context) {
        super(context.getContentResolver());
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        handleQueryResult(token, cookie, cursor);
    }

    protected void handleQueryResult(int token, Object cookie, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
