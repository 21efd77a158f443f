/*
 * Fakes the phone's media content provider for Robolectric tests. install registers it under the
 * media authority and points the system's default alarm and notification sound settings at its
 * first rows. onCreate fills an in-memory SQLite database with two tables: audio for the internal
 * volume and external_audio for the external one. alarm, notification and song build content uris
 * whose ids follow insertion order, so a test can name a row by its array index. query picks the
 * table from the uri's first path segment, narrows the result to one row when the uri ends in an
 * id, and returns a detached MatrixCursor copy. insert, delete and update change nothing.
 */
package com.android.BBKClock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the phone's media provider (authority "media"), which Robolectric lacks: the internal audio
 * table with a few alarm and notification sounds, as the ringtone lists and title lookups query it, and the
 * external volume with the phone's own music (a music folder and the Recordings folder).
 */
public class MediaStoreStandIn extends ContentProvider {
    /** The internal alarm sounds, in title order; their ids are 1, 2, 3. */
    public static final String[] ALARMS = {"Bell", "Chime", "Dawn"};
    /** The internal notification sounds, in title order, after the alarms; their ids are 4, 5, 6. */
    public static final String[] NOTIFICATIONS = {"Beep", "Ding", "Pop"};
    /** The songs on the external volume (folder/file, with their artist); their ids are 1, 2, 3, 4. */
    public static final String[][] SONGS = {{"Music/Morning Light.mp3", "Ana Ray"}, {"Music/Ocean Drive.mp3", "The Tides"},
            {"Music/Summer Rain.mp3", "Ana Ray"}, {"Recordings/Interview.m4a", ""}};
    /**
     * Created in onCreate and holding both tables; every query reads from it.
     */
    private SQLiteDatabase db;

    /**
     * Registers the stand-in with the host's content resolver; the phone's default alarm sound and its
     * default notification sound are the first of each.
     */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.ALARM_ALERT, alarm(0).toString());
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.NOTIFICATION_SOUND, notification(0).toString());
    }

    /** The content uri of an internal alarm sound. */
    public static Uri alarm(int index) {
        // SQLite numbers INTEGER PRIMARY KEY rows from 1 in insertion order on a fresh table, so
        // index 0 gives .../internal/audio/media/1, the "Bell" row.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, index + 1);
    }

    /** The content uri of an internal notification sound. */
    public static Uri notification(int index) {
        // Notifications are inserted after the alarms, so the offset is ALARMS.length: index 0
        // gives id 3 + 0 + 1 = 4, the "Beep" row.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, ALARMS.length + index + 1);
    }

    @Override
    public boolean onCreate() {
        // A null path gives a database that lives only in memory, so every provider instance
        // starts from the same rows.
        db = SQLiteDatabase.create(null);
        // The external table is separate, so its ids start at 1 regardless of when it is filled.
        createExternal();
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, _display_name TEXT,"
                + " _data TEXT, mime_type TEXT, duration INTEGER, _size INTEGER, is_alarm INTEGER, is_notification INTEGER,"
                + " is_ringtone INTEGER, is_music INTEGER, is_trashed INTEGER DEFAULT 0)");
        // Alarms must be inserted before notifications, or the ids that alarm() and notification()
        // compute would point at the wrong rows.
        addSounds(ALARMS, "alarms", 1);
        addSounds(NOTIFICATIONS, "notifications", 0);
        return true;
    }

    /** Adds the system's sounds in a folder of its media, alarms (is_alarm 1) or notifications (is_alarm 0). */
    private void addSounds(String[] titles, String folder, int alarm) {
        for (String title : titles) {
            ContentValues row = new ContentValues();
            row.put("title", title);
            // Each key is the lower-cased title, so "Bell" gets "bell".
            row.put("title_key", title.toLowerCase());
            row.put("_display_name", title + ".ogg");
            row.put("_data", "/system/media/audio/" + folder + "/" + title + ".ogg");
            row.put("mime_type", "audio/ogg");
            row.put("duration", 5000);
            row.put("is_alarm", alarm);
            // Passing 1 or 0 as the alarm argument makes each row exactly one kind: is_alarm 1
            // with is_notification 0, or the reverse.
            row.put("is_notification", 1 - alarm);
            row.put("is_ringtone", 0);
            row.put("is_music", 0);
            db.insert("audio", null, row);
        }
    }

    /** The external volume's audio table, with the songs in SONGS under the phone's shared storage. */
    private void createExternal() {
        // The is_alarm, is_notification and is_ringtone columns default to 0, so the songs are
        // marked as none of these sounds.
        db.execSQL("CREATE TABLE external_audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, _display_name TEXT,"
                + " _data TEXT, mime_type TEXT, duration INTEGER, _size INTEGER, artist TEXT, is_alarm INTEGER DEFAULT 0,"
                + " is_notification INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0, is_music INTEGER, is_trashed INTEGER DEFAULT 0)");
        for (String[] song : SONGS) {
            // Example: "Music/Morning Light.mp3" gives file "Morning Light.mp3" and title "Morning
            // Light". Only the text after the first slash is kept.
            String file = song[0].substring(song[0].indexOf('/') + 1);
            String title = file.substring(0, file.lastIndexOf('.'));
            ContentValues row = new ContentValues();
            row.put("title", title);
            row.put("title_key", title.toLowerCase());
            row.put("_display_name", file);
            row.put("_data", Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + song[0]);
            // Any file not ending in .mp3, such as Interview.m4a, is typed audio/mp4.
            row.put("mime_type", file.endsWith(".mp3") ? "audio/mpeg" : "audio/mp4");
            row.put("duration", 180000);
            row.put("artist", song[1]);
            // Only rows under Music/ are flagged as music, so the Recordings entry gets is_music
            // 0.
            row.put("is_music", song[0].startsWith("Music/") ? 1 : 0);
            db.insert("external_audio", null, row);
        }
    }

    /** The content uri of a song on the external volume. */
    public static Uri song(int index) {
        // Ids follow the order of SONGS from 1, so index 3 gives .../external/audio/media/4, the
        // recording.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, index + 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The media scanner's uri tells the volume being scanned: none here.
        if (uri.equals(MediaStore.getMediaScannerUri())) {
            // An empty cursor with only a volume column reports that no volume is being scanned.
            return new MatrixCursor(new String[] {"volume"});
        }
        // content://media/internal/audio/media[/id], content://media/external/audio/media[/id]
        if (uri.getPathSegments().size() > 3) {
            String byId = "_id=" + ContentUris.parseId(uri);
            // The caller's selection is wrapped in parentheses so that an OR inside it cannot
            // bypass the id filter.
            selection = TextUtils.isEmpty(selection) ? byId : "(" + selection + ") AND " + byId;
        }
        // Any volume other than external, including internal, reads the audio table.
        String table = MediaStore.VOLUME_EXTERNAL.equals(uri.getPathSegments().get(0)) ? "external_audio" : "audio";
        Cursor rows = db.query(table, projection, selection, args, null, null, sortOrder);
        // The phone's provider answers from another process with a copy, whose column lookup finds the
        // first of a repeated column name (the ringtone lists ask for the title twice).
        MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
        while (rows.moveToNext()) {
            Object[] row = new Object[rows.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                // Every value is copied as a string, and SQL NULL stays null. MatrixCursor's
                // getLong and getInt parse numeric text back.
                row[i] = rows.getString(i);
            }
            copy.addRow(row);
        }
        // The SQLite cursor is closed once copied, and the caller owns only the copy.
        rows.close();
        return copy;
    }

    @Override
    public String getType(Uri uri) {
        // The same type is returned for every uri.
        return "audio/ogg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are ignored: insert returns null, and delete and update report zero rows, so the
        // rows stay as onCreate made them.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
