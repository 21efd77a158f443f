/*
 * A CursorLoader whose background query never lets an Exception escape: any Exception from the
 * normal query is logged and turned into a null cursor, so code using this loader must be ready to
 * receive null.
 */
package com.android.BBKClock.utils.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;

import app.util2.LogUtils;

public class CursorLoaderCatchException extends CursorLoader {
    public CursorLoaderCatchException(@NonNull Context context, @NonNull Uri uri,
                                      @Nullable String[] projection, @Nullable String selection,
                                      @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor loadInBackground() {
        try {
            return super.loadInBackground();
        } catch (Exception e) {
            LogUtils.logErrorTagged("CursorLoaderCatchException", "loadInBackground:" + e);
        }
        // Reached only after an exception was caught and logged.
        return null;
    }
}
