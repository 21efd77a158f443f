/*
 * Re-exports FestivalInfo's festival URI and projection as constants. PROJECTION is the same array
 * object FestivalInfo holds, not a copy.
 */
package data;

import android.net.Uri;

import app.holiday.FestivalInfo;

/**
 * The festival table is served by AlarmProvider; this names its URI and columns for the holiday
 * screens.
 */
public final class FestivalProvider {
    public static final Uri CONTENT_URI = FestivalInfo.FestivalColumns.contentUri;
    public static final String[] PROJECTION = FestivalInfo.FestivalColumns.projection;

    private FestivalProvider() {
    }
}
