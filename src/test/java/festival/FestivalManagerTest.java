/*
 * Checks that FestivalManager reports holidays from every row the config provider returns.
 * HolidayFiles answers any query with two rows of JSON file content, one holiday each. The test
 * registers it, queries 2025 and polls the main looper until the callback fires. It then expects
 * one call listing both holidays in row order.
 */
package festival;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.festival.FestivalInfo;

@RunWith(RobolectricTestRunner.class)
public class FestivalManagerTest {

    /** The config provider answering with two holiday files, one holiday each. */
    public static class HolidayFiles extends ContentProvider {
        /**
         * Builds one file's JSON as bytes. Its languages list holds the current default locale, so
         * the file names the language the test runs under.
         */
        private static byte[] file(String date, String name) {
            return ("{\"languages\":[\"" + Locale.getDefault() + "\"],\"years\":[{\"year\":\"2025\","
                    + "\"holidays\":[{\"startDates\":\"" + date + "\",\"names\":[\"" + name + "\"]}]}]}")
                    .getBytes();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            // One filecontent column holds each file as a byte array. The uri, projection and
            // selection are ignored, so every query gets both rows.
            MatrixCursor c = new MatrixCursor(new String[]{"filecontent"});
            c.addRow(new Object[]{file("2025-01-01", "NewYear")});
            c.addRow(new Object[]{file("2025-01-02", "DayAfter")});
            return c;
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

    @Test
    public void holidaysOfEveryFileRowAreReported() throws InterruptedException {
        // Registers HolidayFiles under the config provider's authority.
        Robolectric.setupContentProvider(HolidayFiles.class, "com.vivo.daemonservice.unifiedconfigprovider");
        List<String> names = new ArrayList<>();
        // A one-element array lets the lambda count calls, since captured locals must be
        // effectively final.
        int[] calls = new int[1];
        new FestivalManager(RuntimeEnvironment.getApplication()).queryFestival(2025, 0, 1, 1,
                (result, list) -> {
                    calls[0]++;
                    for (FestivalInfo info : list) {
                        names.add(info.getName() + "=" + info.getDates()[0]);
                    }
                });
        // Up to 500 rounds of a 10 ms sleep and a main-looper idle, about five seconds, stopping
        // at the first callback.
        for (int i = 0; i < 500 && calls[0] == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two file rows still give a single callback carrying both holidays.
        assertEquals(1, calls[0]);
        assertEquals("[20250101=NewYear, 20250102=DayAfter]", names.toString());
    }
}
