/*
 * Checks the world-time content provider at authority bbktime-provider through the application's
 * ContentResolver. A query finds exactly one English London row with its zone, an update sets
 * Tokyo's isSelected flag and is read back, and under a Spanish default locale the helper's
 * database still holds London once in English.
 */
package com.android.BBKClock.worldclock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeContentProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Selects by both cityname and language "en", so rows for the same city in other languages are
     * never counted.
     */
    private Cursor city(String name) {
        return resolver.query(Uri.parse("content://bbktime-provider/query_world_time"), null,
                "cityname = ? and language = ?", new String[]{name, "en"}, null);
    }

    @Test
    public void cityStoreIsFilledFromTheZoneLists() {
        try (Cursor c = city("London")) {
            assertEquals(1, c.getCount());
            assertEquals("Europe/London", c.getString(c.getColumnIndexOrThrow("timezone")));
        }
    }

    @Test
    public void updateMarksACitySelected() {
        ContentValues values = new ContentValues();
        values.put("isSelected", 1);
        // Uses the same selection as city(), so the row that is updated is the one the query below
        // reads back.
        resolver.update(Uri.parse("content://bbktime-provider/update_world_time"), values,
                "cityname = ? and language = ?", new String[]{"Tokyo", "en"});
        try (Cursor c = city("Tokyo")) {
            // Asks only for at least one row, unlike the London test, which needs exactly one.
            assertTrue(c.getCount() > 0);
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("isSelected")));
        }
    }

    @Test
    public void spanishLocaleStoresEachEnglishCityOnce() {
        Locale before = Locale.getDefault();
        // The previous default locale is restored in the finally block, so a failed assertion does
        // not leave Spanish for the tests that run after this one.
        Locale.setDefault(new Locale("es"));
        try {
            // Opens the helper's database directly, bypassing the provider, and counts English
            // London rows in citylist_table; a count of 2 would mean the English rows were stored
            // again under the Spanish locale.
            SQLiteDatabase db = new TimeProviderHelp(RuntimeEnvironment.getApplication()).getWritableDatabase();
            try (Cursor c = db.rawQuery("select * from citylist_table where cityname = ? and language = ?",
                    new String[]{"London", "en"})) {
                assertEquals(1, c.getCount());
            }
        } finally {
            Locale.setDefault(before);
        }
    }
}
