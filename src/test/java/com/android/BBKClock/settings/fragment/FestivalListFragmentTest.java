/*
 * Drives the settings screens under Robolectric against a local holiday server that is started
 * once for the whole class. The list test opens Holidays from the settings menu. It then polls
 * until the fetched revision and a served National Day date have reached the stored preferences,
 * the festival table and the screen. The edit tests open Labour Day's page directly and change its
 * range, first through the page's setters and then through the date dialog. All tests share one
 * application database, so each one reads row 1 of the festival table by column and checks only
 * its own festival's column.
 */
package com.android.BBKClock.settings.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.settings.SettingsActivity;
import com.android.BBKClock.settings.SettingsActivityTest;
import com.torviria.widget.timepicker.VDatePickerDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.holiday.FestivalInfo;
import app.holiday.HolidayPrefs;
import app.prefs.AlarmPrefs;
import holidayserver.HolidayServer;

/** The holiday list fetched from the holiday server (its stand-in here) and a festival's dates edited. */
@RunWith(RobolectricTestRunner.class)
public class FestivalListFragmentTest {
    /**
     * Shared by every test in the class: startServer creates it before the first test runs, and
     * stopServer stops it after the last.
     */
    private static HolidayServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // A newer revision than the app's own holiday.xml, which the app would otherwise keep.
        String data = new String(HolidayServer.openData(null).readAllBytes(), StandardCharsets.UTF_8);
        // In multiline mode the regex rewrites only the first line that starts with "revision" and
        // digits, and leaves the rest of the data as read. The list test later expects a stored
        // version of 990000 plus the served year.
        server = new HolidayServer(new ByteArrayInputStream(data.replaceFirst("(?m)^revision \\d+", "revision 99").getBytes(StandardCharsets.UTF_8)));
        // start is given port 0, and its return value becomes the URL's port. The app is therefore
        // pointed at whatever port the server bound, through a system property that is set before
        // any test opens a screen.
        System.setProperty("clock.holiday.server", "http://127.0.0.1:" + server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The festival table's column of a festival's free days. */
    private String days(String column) {
        try (Cursor c = app.getContentResolver().query(FestivalInfo.FestivalColumns.contentUri,
                new String[]{column}, "_id=1", null, null)) {
            // Returns an empty string when the cursor is null, when no row has _id 1, or when the
            // column holds null. Callers can then use contains and startsWith without null checks.
            return c != null && c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    /**
     * Builds a day's key as the year, a dot and the day of the year. The month is 1-based here and
     * is converted to Calendar's 0-based month. For example, dayKey(2024, 5, 2) gives "2024.123",
     * because 31+29+31+30+2 = 123 in a leap year. The time of day left in the Calendar does not
     * change the day of the year.
     */
    private static String dayKey(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        return year + "." + c.get(Calendar.DAY_OF_YEAR);
    }

    @Test
    public void holidayListFetchesTheServedDays() {
        AlarmPrefs.setAgreeToNetwork(app, true);
        SettingsActivity settings = SettingsActivityTest.openFromMenu();
        RecyclerView list = settings.findViewById(R.id.list);
        // Scrolls down one list height and lets the main looper lay the list out, so the Holidays
        // row is created and can be found by its text.
        list.scrollBy(0, list.getHeight());
        ShadowLooper.idleMainLooper();
        SettingsActivityTest.tap(SettingsActivityTest.find(settings.getWindow().getDecorView(), "Holidays"));
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("FestivalListFragment") instanceof FestivalListFragment);

        // National Day's first free day as the server arranges the year it serves (revision 99): the list
        // shows it once the fetch (on its own thread) is stored and the list's loader has read it again.
        // (Labour Day is the one anEditedRangeIsStored edits, in the database the class's tests share.)
        int year = server.currentYear(LocalDate.now());
        LocalDate first = server.arrange(year).get("national")[0].get(0);
        // The expected text is the full English month name, a space, the day and an en dash. A
        // first day of 1 October gives "October 1–". This matches the start of a shown range
        // whatever its end is.
        String shown = first.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " " + first.getDayOfMonth() + "\u2013";
        // Polls at most 100 times. Each sleep gives about 100 ms of real time and 100 ms of looper
        // time, so the wait is roughly 10 seconds. The loop stops once both the stored version and
        // the screen match, and the asserts below report whichever of the two never came true.
        for (int i = 0; i < 100 && (HolidayPrefs.getHolidayInfo(app).getVersion() != 990000 + year
                || !shownText(settings.getWindow().getDecorView()).contains(shown)); i++) {
            sleep();
        }
        assertEquals(990000 + year, HolidayPrefs.getHolidayInfo(app).getVersion());
        assertTrue(shownText(settings.getWindow().getDecorView()), shownText(settings.getWindow().getDecorView()).contains(shown));
        // Checks that the served day also reached the festival table, not only the screen.
        assertTrue(days("nationnal_festival").contains(dayKey(first.getYear(), first.getMonthValue(), first.getDayOfMonth())));
    }

    /** The texts shown under root, in order. */
    private static String shownText(View root) {
        // Walks the views depth-first. A visible TextView adds its text and a "|" separator, and a
        // ViewGroup appends its children's texts in child order. Views of any other kind add
        // nothing.
        StringBuilder text = new StringBuilder();
        if (root instanceof TextView && root.isShown()) {
            text.append(((TextView) root).getText()).append('|');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                text.append(shownText(((ViewGroup) root).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Lets the app's own threads run for a moment, then the main thread. */
    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the runner can still see it. The looper is idled
            // either way.
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Labour Day's page (festival type 4), where its days off are edited. */
    private SettingsActivity labourDay() {
        Bundle args = new Bundle();
        args.putInt("festival_type", 4);
        // The extras carry a fragment tag and its argument bundle. The tests then look the page up
        // by that same tag.
        Intent edit = new Intent(app, SettingsActivity.class)
                .putExtra("DIALOG_ACTIVITY_SOURCE_TAG", "FestivalEditFragment")
                .putExtra("DIALOG_ACTIVITY_BUNDLE", args);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, edit).setup().get();
        // Gives the page's posted main-thread work 500 ms of looper time to finish before the test
        // touches it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return settings;
    }

    @Test
    public void anEditedRangeIsStored() {
        SettingsActivity settings = labourDay();
        FestivalEditFragment page = (FestivalEditFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("FestivalEditFragment");

        // The date picker's OK hands the picked day to the page, which stores every day of the range.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar day = Calendar.getInstance();
        day.set(year, Calendar.MAY, 2, 0, 0, 0);
        page.setStartHolidayTime(day.getTimeInMillis());
        day.set(year, Calendar.MAY, 4, 0, 0, 0);
        page.setEndHolidayTime(day.getTimeInMillis());
        // Every day from start to end is stored, both ends included, as comma-separated keys. May
        // 2 to May 4 gives three keys.
        assertEquals(dayKey(year, 5, 2) + "," + dayKey(year, 5, 3) + "," + dayKey(year, 5, 4), days("labor_festival"));

        // The start date's dialog: the month wheel back to April, the day wheel on to the 5th, OK.
        SettingsActivityTest.tap(SettingsActivityTest.find(settings.getWindow().getDecorView(), "Start date"));
        VDatePickerDialog dialog = (VDatePickerDialog) ShadowDialog.getLatestDialog();
        // The wheels' buttons are found by the platform's "decrement" and "increment" ids. One
        // decrement moves the month from May to April, and three increments move the day from 2 to
        // 5. The stored column must then begin with the keys for April 5 and April 6. startsWith
        // leaves the end of the range unchecked.
        dialog.getDatePicker().getMonthPicker().findViewById(Resources.getSystem().getIdentifier("decrement", "id", "android")).performClick();
        for (int i = 0; i < 3; i++) {
            dialog.getDatePicker().getDayPicker().findViewById(Resources.getSystem().getIdentifier("increment", "id", "android")).performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(days("labor_festival"), days("labor_festival").startsWith(dayKey(year, 4, 5) + "," + dayKey(year, 4, 6) + ","));
    }

    /** The date dialog draws OK (not white on its white) beside Cancel, and the narrow day wheel a whole 20. */
    @Test
    public void theDateDialogShowsBothButtonsAndWholeNumbers() {
        SettingsActivity settings = labourDay();
        SettingsActivityTest.tap(SettingsActivityTest.find(settings.getWindow().getDecorView(), "Start date"));
        VDatePickerDialog dialog = (VDatePickerDialog) ShadowDialog.getLatestDialog();
        // Puts the day wheel on 20, a two-digit value whose measured width the last assert
        // compares with the input field's text area.
        dialog.getDatePicker().getDayPicker().setScrollItemPositionByRange(20);
        ShadowLooper.idleMainLooper();
        View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        View cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // OK must be visible with a width, and Cancel must end at or to the left of OK's left
        // edge.
        assertTrue(ok.isShown() && ok.getWidth() > 0 && cancel.getWidth() > 0 && cancel.getRight() <= ok.getLeft());
        Bitmap white = Bitmap.createBitmap(ok.getWidth(), ok.getHeight(), Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        Bitmap drawn = white.copy(Bitmap.Config.ARGB_8888, true);
        // OK is drawn over a copy of an all-white bitmap of its own size. If the whole drawing
        // were white, the copy would still equal the original and sameAs would be true.
        ok.draw(new Canvas(drawn));
        assertFalse(drawn.sameAs(white));
        TextView day = dialog.getDatePicker().getDayPicker().findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
        assertEquals("20", day.getText().toString());
        // The text area is the field's width minus its total left and right padding. The width of
        // "20" in the field's paint must fit inside it, so the number is not cut.
        assertTrue(day.getPaint().measureText("20") <= day.getWidth() - day.getTotalPaddingLeft() - day.getTotalPaddingRight());
    }
}
