/*
 * Keeps the clock's alarm and timer ringtone choices usable by resolving ringtone uris through the
 * media store and keeping a private backup copy of the chosen sound under the app's
 * device-protected data directories. A process-wide singleton holds the application context.
 * handleRingtone starts a background task that does one of two things: it copies the chosen sound
 * into the slot's fixed file and records the source uri and vibrate tag in preferences, or it
 * clears those records and deletes the file. The recorded source uri is shared state. copyRingtone
 * compares against it to skip repeated copies, and isInternalRingtone follows it to classify a
 * path inside the backup directories. Most lookups first check the media-access agreement and
 * return a fallback value without it.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import config.PackageConfig;
import app.prefs.AlarmPrefs;
import app.prefs.RingtoneBackup;
import app.spotify.SpotifyTrackInfo;
import com.android.BBKClock.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class RingtoneUtils {

    private final static String TAG = "RingtoneUtils";
    /**
     * These select which backup slot (directory, file and preference) a call acts on; a type
     * matching neither leaves every slot-specific branch untaken.
     */
    private static final int ALARM_TYPE = 4;
    private static final int TIMER_TYPE = 2;
    /**
     * Each slot copies to one fixed file name inside its directory, so every new copy replaces the
     * previous backup.
     */
    private final static String alarmDirPath = "/data/user_de/0/" + PackageConfig.packageName + "/alarm/";
    public final static String alarmRingPath = "/data/user_de/0/" + PackageConfig.packageName + "/alarm/alarm_ring";
    private static final String timerDirPath = "/data/user_de/0/" + PackageConfig.packageName + "/timer/";
    public static final String timerRingPath = "/data/user_de/0/" + PackageConfig.packageName + "/timer/timer_ring";

    /**
     * Projection used only by getSystemRingtoneCursor, whose rows are read through
     * UriCursorWrapper.
     */
    private final static String[] ringtoneColumns = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.TITLE_KEY,
    };
    /**
     * Projection for the path lookup; only _ID is read from the result.
     */
    private static final String[] dataColumns = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
    };
    /**
     * Argument for the "IS_TRASHED = ?" selections, so those queries return only media rows that
     * are not trashed.
     */
    private final static String[] notTrashedArgs = new String[]{ "0" };

    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that skips the
     * lock still sees a fully built instance.
     */
    private volatile static RingtoneUtils instance = null;
    private final Context context;

    private RingtoneUtils(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to the
        // caller's activity or service.
        this.context = context.getApplicationContext();
    }

    /**
     * Records the backed-up source uri string for the slot; an empty string means no valid backup
     * exists, which makes the next copyRingtone call copy again.
     */
    private void persistRingtoneUri(String uri, int type) {
        if (type == ALARM_TYPE) {
            AlarmPrefs.setAlarmUri(context, uri);
        } else if (type == TIMER_TYPE) {
            RingtoneBackup.setTimerUri(context, uri);
        }
    }

    /**
     * Does anything only when the reminder flag is on, and then only for the alarm slot. A
     * non-internal uri (including null, which isInternalRingtone rejects) clears the tag.
     * Otherwise the ringtone's display name or title is stored, except that the "none" fallback
     * from getVibrateMatchTag is stored as an empty string.
     */
    private void backupVibrateTag(Uri uri, int type) {
        if (!AppFlags.reminderFlag) {
            return;
        }
        if (type == ALARM_TYPE) {
            LogUtils.logDebug(TAG, "setBackupVibrateTag: " + uri);
            if (!isInternalRingtone(uri)) {
                AlarmPrefs.setAlarmVibrateTag(context, "");
                return;
            }

            String tag = getVibrateMatchTag(uri);
            LogUtils.logDebug(TAG, "setBackupVibrateTag: " + tag);
            if (context.getResources().getString(R.string.none).equals(tag)) {
                AlarmPrefs.setAlarmVibrateTag(context, "");
            } else {
                AlarmPrefs.setAlarmVibrateTag(context, tag);
            }
        }
    }

    /**
     * Streams the content at sourceUri into the slot's fixed backup file and returns true only
     * after the whole stream has been written. The result is false when the uri is null or cannot
     * be opened, when the directory cannot be created, or when any write fails.
     */
    private boolean copyRingtoneFile(Uri sourceUri, int type) {
        LogUtils.logDebug(TAG, "copyFile");
        if (sourceUri == null) {
            LogUtils.logDebug(TAG, "copyFile, uri is null and return");
            return false;
        } else {
            FileOutputStream fos = null;
            FileInputStream fis;

            try {
                // The source is opened before the file system is touched, so an unreadable source
                // leaves the existing backup file in place.
                fis = (FileInputStream) context.getContentResolver().openInputStream(sourceUri);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "file not find = e:" + e);
                return false;
            }

            boolean isSuccess = false;
            try {
                String dirPath = "";
                String descPath = "";
                if (type == ALARM_TYPE) {
                    dirPath = alarmDirPath;
                    descPath = alarmRingPath;
                } else if (type == TIMER_TYPE) {
                    dirPath = timerDirPath;
                    descPath = timerRingPath;
                }

                File dirFile = new File(dirPath);
                // The directory is created on first use, and chmod 755 is run through a shell so
                // other users can list and traverse it.
                if (!dirFile.exists()) {
                    if (!dirFile.mkdirs()) {
                        LogUtils.logDebug(TAG, "mkdirs failed,return;");
                        return false;
                    }
                    Runtime.getRuntime().exec(new String[]{"sh", "-c",
                            "chmod 755 " + dirFile.getAbsolutePath()});
                }

                LogUtils.logDebug(TAG, "copyFile = descPath:" + descPath);
                File descFile = new File(descPath);
                // Any old backup is deleted and recreated as an empty file with mode 644, making
                // it world-readable before the output stream writes into it.
                if (descFile.exists() && descFile.isFile()) {
                    descFile.delete();
                }
                if (!descFile.exists()) {
                    descFile.createNewFile();
                    Runtime.getRuntime().exec(new String[]{"sh", "-c",
                            "chmod 644 " + descFile.getAbsolutePath()});
                }

                fos = new FileOutputStream(descFile);

                // Copies in 1 KB chunks until read returns -1 at end of stream; a partial copy
                // leaves isSuccess false.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                isSuccess = true;
                LogUtils.logDebug(TAG, "copy file success!");
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "copyFile exception:" + e);
            } finally {
                // The finally block runs on every exit from the try, including the early mkdirs
                // failure, so the input stream is always closed there; close errors are only
                // logged and do not change the result.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        LogUtils.logErrorTagged(TAG, "fis close exception:" + e);
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        LogUtils.logErrorTagged(TAG, "fos close exception:" + e);
                    }
                }
            }

            return isSuccess;
        }
    }

    private void copyRingtone(Uri sourceUri, int type) {
        String uriStr = String.valueOf(sourceUri);
        LogUtils.logDebug(TAG, "copyRingtone = uriStr:" + uriStr);

        // The settings default-alarm alias is handled by platform level. On R up to but not
        // including V it is not backed up. On V and later it is replaced by the actual default
        // alarm. Below R it is skipped when it resolves to an internal sound, and otherwise
        // replaced by the actual default.
        if (type == ALARM_TYPE && "content://settings/system/alarm_alert".equals(uriStr)) {
            if (VersionUtils.isAtLeastR()) {
                if (!VersionUtils.isAtLeastV()) {
                    LogUtils.logDebug(TAG, "copyRingtone = R version uri is default alarm uri, return");
                    return;
                } else {
                    LogUtils.logDebug(TAG, "copyRingtone = V version uri is default alarm uri");
                    sourceUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
                    uriStr = String.valueOf(sourceUri);
                }
            } else {
                if (isInternalRingtone(sourceUri)) {
                    LogUtils.logDebug(TAG, "copyRingtone = Q default alarm uri is system uri, return");
                    return;
                } else {
                    LogUtils.logDebug(TAG, "copyRingtone = Q default alarm uri is custom uri, keep save");
                    sourceUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
                    uriStr = String.valueOf(sourceUri);
                }
            }
        }
        // A silence selection still gets a backup: the default alarm sound for the alarm slot, or
        // the default timer sound for the timer slot, is copied in its place.
        if (isSilenceUriString(uriStr)) {
            if (type == ALARM_TYPE) {
                sourceUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
            } else if (type == TIMER_TYPE) {
                sourceUri = getDefaultTimerUri();
            }
            LogUtils.logDebug(TAG, "backup for silent uri: " + sourceUri + ", type is " + type);
            uriStr = String.valueOf(sourceUri);
        }

        // String.valueOf turns a null uri into the text "null", which passes this check;
        // copyRingtoneFile then returns false for the null uri and an empty record is stored.
        if (TextUtils.isEmpty(uriStr)) {
            LogUtils.logDebug(TAG, "copyRingtone = uri is null, return");
            return;
        }

        String recordUriStr = getSavedRingtoneUri(type);
        if (!uriStr.equals(recordUriStr)) {
            boolean isSuccess = copyRingtoneFile(sourceUri, type);
            LogUtils.logDebug(TAG, "copyRingtone = isSuccess:" + isSuccess);
            persistRingtoneUri(isSuccess ? sourceUri.toString() : "", type);
            // The vibrate tag is refreshed after each copy attempt, whether or not it succeeded.
            backupVibrateTag(sourceUri, type);
        }
    }

    /**
     * The record and vibrate tag are cleared before the file is deleted. Passing null to
     * backupVibrateTag clears the alarm tag, because null never counts as internal.
     */
    private void deleteRingtone(int type) {
        LogUtils.logDebug(TAG, "deleteRingtoneFileAndRecord");
        persistRingtoneUri("", type);

        backupVibrateTag(null, type);

        String descPath = "";
        if (type == ALARM_TYPE) {
            descPath = alarmRingPath;
        } else if (type == TIMER_TYPE) {
            descPath = timerRingPath;
        }
        File descFile = new File(descPath);
        if (descFile.exists()) {
            descFile.delete();
        }
    }

    /**
     * The first caller's application context is kept; context arguments on later calls are ignored
     * once the instance exists.
     */
    public static RingtoneUtils getInstance(Context context) {

        if (instance == null) {
            synchronized (RingtoneUtils.class) {
                if (instance == null) {
                    instance = new RingtoneUtils(context);
                }
            }
        }

        return instance;
    }

    /**
     * Returns the internal media uri whose DATA column equals the given file path, built from the
     * first row's _ID. The result is null when media access is not agreed, when no row matches,
     * when the cursor is null or when the query throws. The TITLE_KEY sort decides which row comes
     * first if several share the path.
     */
    private Uri getInternalRingtoneUriByPath(String path) {
        if (!AlarmPrefs.isAgreeAccessMedia(context)) {
            LogUtils.logErrorTagged(TAG, "getInternalRingtoneUriByPath = not agree access media");
            return null;
        }

        Uri mediaUri = null;
        String[] where = { path };
        try ( Cursor cursor = context.getContentResolver().query(
            MediaStore.Audio.Media.INTERNAL_CONTENT_URI, dataColumns,
            MediaStore.Audio.Media.DATA + "=?", where, MediaStore.Audio.Media.TITLE_KEY)) {
            if (cursor == null) return null;

            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                mediaUri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, cursor.getInt(columnIndex));
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getInternalRingtoneUriByPath = e:" + e);
        }
        return mediaUri;
    }
    /**
     * Converts a media provider document uri to the matching media store uri.
     */
    private Uri getUriFromDocumentUri(Uri documentUri) {
        // Only media-documents provider uris are converted; any other authority returns null. A
        // document id such as "audio:42" becomes the external audio uri ending in /42. An unknown
        // prefix or an id without a numeric part after ":" throws inside the try and also yields
        // null.
        LogUtils.logDebug(TAG, "DocumentUri authority is " + documentUri.getAuthority());
        Uri mediaUri = null;
        if ("com.android.providers.media.documents".equals(documentUri.getAuthority())) {
            String documentId = DocumentsContract.getDocumentId(documentUri);
            String[] split = documentId.split(":");
            Uri baseUri = null;
            if ("images".equals(split[0])) {
                baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("videos".equals(split[0])) {
                baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            LogUtils.logDebug(TAG, "documentId is " + documentId + ", mediaUri is " + baseUri);
            try {
                int mediaId = Integer.parseInt(split[1]);
                mediaUri = ContentUris.withAppendedId(baseUri, mediaId);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "parseInt documentId error " + e);
            }
        }
        return mediaUri;
    }

    /**
     * Silence is stored as a fixed marker string rather than a content uri; both checks need an
     * exact match and treat null as not silent.
     */
    public boolean isSilenceUri(Uri uri) {
        if(uri == null) return false;
        return uri.equals(Uri.parse("vivo.ring.silence"));
    }

    public boolean isSilenceUriString(String uriString) {
        if (uriString == null) return false;
        return uriString.equals("vivo.ring.silence");
    }

    /**
     * Spotify selections are strings whose fields are joined by the "<<Spotify>>" delimiter; any
     * uri containing it counts as Spotify.
     */
    public boolean isSpotifyUri(Uri uri) {
        return uri != null && uri.toString().contains("<<Spotify>>");
    }

    public void setDefaultAlarmUri(Uri uri) {
        if (uri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri);
        }
    }

    /**
     * Stores the internal Timer.ogg as the timer ringtone only when media access is agreed and the
     * file has a media row; otherwise the stored value is left unchanged.
     */
    public void setDefaultTimerRingtone() {
        Uri uri = getInternalRingtoneUriByPath("/system/media/audio/notifications/Timer.ogg");
        if (uri != null) {
            RingtoneBackup.setTimerRingtone(context, uri);
        }
    }

    /**
     * Removes the text after the last dot: "song.mp3" becomes "song", "a.b.ogg" becomes "a.b" and
     * ".ogg" becomes "". Null, empty and dotless names are returned unchanged.
     */
    public String stripExtension(String filename) {
        if (TextUtils.isEmpty(filename) || !filename.contains(".")) {
            return filename;
        }
        return filename.substring(0, filename.lastIndexOf("."));
    }

    /**
     * Returns the recorded source uri for the slot, or "" for a type that is neither alarm nor
     * timer.
     */
    public String getSavedRingtoneUri(int type) {
        String path = "";
        if (type == ALARM_TYPE) {
            path = AlarmPrefs.getAlarmUri(context);
        } else if (type == TIMER_TYPE) {
            path = RingtoneBackup.getTimerUri(context);
        }
        return path;
    }

    /**
     * The caller owns the returned cursor and must close it; null is returned for a null uri or a
     * failed query.
     */
    public Cursor queryNotTrashedCursor(Uri uri) {
        if(uri == null) return null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null,
                MediaStore.Audio.Media.IS_TRASHED + " = ?", notTrashedArgs, null);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getCursor = e:" + e);
        }
        return cursor;
    }

    /**
     * Reads DISPLAY_NAME from the first row and returns "" when there are no rows or the query
     * fails; the finally block closes the cursor even after the early return.
     */
    public String getRingtoneDisplayName(Context context, Uri uri) {
        Cursor cursor = null;
        String name = "";
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
            }
            return name;
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getRingtoneDisplayName error = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    /**
     * Returns the "none" string when media access is not agreed, when the uri resolves to null, or
     * when the uri is external and storage permission is missing. Overseas Spotify uris return the
     * parsed title directly. Default aliases are resolved to the actual sound before the query.
     * The first non-trashed row supplies the name, and a missing value becomes a single space.
     */
    public String getRingtoneName(Uri uri, int defaultType, boolean shouldConvert) {
        boolean isPermissionGranted = AlarmPrefs.isAgreeAccessMedia(context);
        String ringtone = context.getResources().getString(R.string.none);
        if(!isPermissionGranted) {
            LogUtils.logDebug(TAG,"getRingtoneName = not agree access media");
            return ringtone;
        }
        if (OverseasChecker.getInstance().isOverseas()
                && RingtoneUtils.getInstance(context).isSpotifyUri(uri)) {
            SpotifyTrackInfo spotifyTrackInfo = parseSpotifyInfo(uri.toString());
            if(spotifyTrackInfo != null) {
                return spotifyTrackInfo.getTitle();
            }
        }
        // Resolve a default uri to the actual ringtone uri
        if(RingtoneManager.isDefault(uri)) {
            uri = RingtoneManager.getActualDefaultRingtoneUri(context,
                    RingtoneManager.getDefaultType(uri));
        }
        boolean hasStoragePermission = PermissionUtils.hasStoragePermission(context);

        if (uri == null) {
            return ringtone;
        }
        if (!isInternalRingtone(uri) && !hasStoragePermission) {
            LogUtils.logDebug(TAG, "getRingtoneName = uri:" + uri + ",isPermissionGranted: " + hasStoragePermission);
            return ringtone;
        }

        try ( Cursor cursor =  context.getContentResolver().query(uri, null,
                MediaStore.Audio.Media.IS_TRASHED + " = ?", notTrashedArgs, null)){
            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Media (picked file) uris are named by their file name in DISPLAY_NAME, with the
                // extension stripped below; all other uri kinds use TITLE.
                int columnIndex = cursor.getColumnIndexOrThrow(getUriType(uri) == RingtoneUtils.MEDIA_TYPE ? OpenableColumns.DISPLAY_NAME : MediaStore.Audio.Media.TITLE);
                if(columnIndex != -1 && cursor.getString(columnIndex) != null) {
                    ringtone = cursor.getString(columnIndex);
                } else {
                    ringtone = " ";
                }
                if (getUriType(uri) == RingtoneUtils.MEDIA_TYPE) {
                    ringtone = RingtoneUtils.getInstance(context).stripExtension(ringtone);
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getRingtoneName = e:" + e);
        }
        // Only results that reach this point are converted for the given default type; the earlier
        // early-return fallbacks are returned as they are.
        if (shouldConvert && FunctionUtils.isRingtoneNameNeedConvert()) {
            ringtone = RingtoneNameResolver.getInstance("com.android.settings")
                .getTagRingtoneName(ringtone, defaultType);
        }

        LogUtils.logDebug(TAG, "getRingtoneName = ringtone:" + ringtone);
        return ringtone;
    }

    /**
     * Internal sounds and silence map to TYPE_NOTIFICATION (2), Spotify to TYPE_ALARM (4) and
     * everything else to MEDIA_TYPE (3).
     */
    public int getRingtoneType(Uri uri) {
        if (isInternalRingtone(uri) || isSilenceUri(uri)) {
            return RingtoneManager.TYPE_NOTIFICATION;
        }
        return isSpotifyUri(uri) ? RingtoneManager.TYPE_ALARM : MEDIA_TYPE;
    }

    private static final int MEDIA_TYPE = 3;
    private static final int SPOTIFY_TYPE = -1;
    /**
     * The check order decides overlaps: silence gives 4, then internal gives 0, then Spotify gives
     * -1. Anything else, including null (every check rejects null), gives MEDIA_TYPE.
     */
    public int getUriType(Uri uri) {
        if(isSilenceUri(uri)) {
            return 4;
        } else if (isInternalRingtone(uri)) {
            return 0;
        } else if (isSpotifyUri(uri)) {
            return SPOTIFY_TYPE;
        }
        return MEDIA_TYPE;
    }

    /**
     * Parses only when running overseas and the text contains the delimiter. For example,
     * "a<<Spotify>>b<<Spotify>>c<<Spotify>>d" fills four fields. The raw text is always kept, and
     * the third and fourth fields stay unset when they are empty or the literal "null".
     */
    public SpotifyTrackInfo parseSpotifyInfo(String spotifyTrackInfoStr) {
        if (!OverseasChecker.getInstance().isOverseas()) {
            return null;
        }
        if (TextUtils.isEmpty(spotifyTrackInfoStr)) {
            return null;
        }
        Uri uri = Uri.parse(spotifyTrackInfoStr);
        if (!isSpotifyUri(uri)) {
            return null;
        }
        SpotifyTrackInfo spotifyTrackInfo = new SpotifyTrackInfo();
        // String.split drops trailing empty strings, so a text ending in the delimiter yields
        // fewer elements and the length checks below skip those fields.
        String[] split = spotifyTrackInfoStr.split("<<Spotify>>");
        spotifyTrackInfo.setRawInfo(spotifyTrackInfoStr);
        if (split.length > 0) spotifyTrackInfo.setFirstField(split[0]);
        if (split.length > 1) spotifyTrackInfo.setSecondField(split[1]);
        if (split.length > 2 && !TextUtils.isEmpty(split[2]) && !"null".equals(split[2])) spotifyTrackInfo.setThirdField(split[2]);
        if (split.length > 3 && !TextUtils.isEmpty(split[3]) && !"null".equals(split[3])) spotifyTrackInfo.setFourthField(split[3]);
        return spotifyTrackInfo;
    }

    /**
     * Returns the platform default alarm when one is set. Otherwise it looks up the file named by
     * the ro.config.alarm_alert property in /system/media/audio/alarms/, builds its internal media
     * uri from _id and writes it back as the default, so later calls take the first branch. The
     * result is null without media access or a matching row.
     */
    public Uri getSystemDefaultAlarmUri() {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        if (uri != null) {
            return uri;
        }
        if (!AlarmPrefs.isAgreeAccessMedia(context)) {
            LogUtils.logErrorTagged(TAG, "getSystemDefaultAlarmUri = not agree access media");
            return null;
        }
        try (
            Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=?", new String[]{
                    "/system/media/audio/alarms/" + SystemPropertyUtils.getProperty("ro.config.alarm_alert")},
                null)
        ) {

            if (cursor == null) {
                LogUtils.logDebug(TAG, "getSystemDefaultRingtoneUri: cursor is null");
            } else if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                uri = Uri.parse("content://media/internal/audio/media/" + cursor.getInt(0));
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, "getSystemDefaultRingtoneUri: ", e);
        }
        return uri;
    }

    /**
     * Builds an OR selection from the requested type bits and returns internal audio rows sorted
     * by TITLE_KEY. For example, TYPE_ALARM|TYPE_NOTIFICATION (6) gives "(is_alarm=1 or
     * is_notification=1) and title not like 'weather_%'". The loop runs in reverse, so alarm comes
     * first. The cursor is wrapped with the internal uri, and null is returned when the query
     * throws.
     */
    @SuppressLint("SecDev_Quality_DR_11")
    public Cursor getSystemRingtoneCursor(int ringtoneType) {

        List<String> paramList = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        if (0 != (ringtoneType & RingtoneManager.TYPE_RINGTONE)) {
            paramList.add(MediaStore.Audio.Media.IS_RINGTONE);
        }

        if (0 != (ringtoneType & RingtoneManager.TYPE_NOTIFICATION)) {
            paramList.add(MediaStore.Audio.Media.IS_NOTIFICATION);
        }

        if (0 != (ringtoneType & RingtoneManager.TYPE_ALARM)) {
            paramList.add(MediaStore.Audio.Media.IS_ALARM);
        }

        selection.append("(");
        for (int i = paramList.size() - 1; i >= 0; i--) {
            selection.append(paramList.get(i));
            selection.append("=1 or ");
        }

        if (!paramList.isEmpty()) {
            // Removes the trailing " or " (four characters) left after the last flag column.
            selection.setLength(selection.length() - 4);
        }

        if (0 != (ringtoneType & RingtoneManager.TYPE_ALARM)) {
            selection.append(") and title not like 'weather_%'");
        } else {
            selection.append(")");
        }

        UriCursorWrapper uriCursorWrapper = null;
        try {
            uriCursorWrapper = new UriCursorWrapper(
                    context.getContentResolver().query(
                            MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                            ringtoneColumns,
                            selection.toString(),
                            null,
                            MediaStore.Audio.Media.TITLE_KEY),
                        MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getSystemRingtoneCursor exception:" + e);
        }
        return uriCursorWrapper;
    }

    /**
     * An empty stored value is replaced by the default timer uri, and a default alias is replaced
     * by the actual notification sound. Either replacement is persisted, so later calls return the
     * concrete uri directly; a null result is never persisted.
     */
    public Uri getTimerRingtoneUri() {
        String uriStr = RingtoneBackup.getTimerRingtone(context);
        Uri uri = null;
        if (TextUtils.isEmpty(uriStr)) {
            uri = getDefaultTimerUri();
            if (uri != null) {
                RingtoneBackup.setTimerRingtone(context, uri);
            }
        } else {
            uri = Uri.parse(uriStr);
            if (RingtoneManager.isDefault(uri)) {
                uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                if (uri != null) {
                    RingtoneBackup.setTimerRingtone(context, uri);
                }
            }
        }
        return uri;
    }

    /**
     * Timer.ogg is used only when the feature flag is on and the data is marked as old overseas
     * data. When it is not used, or its lookup returns null, the platform notification default is
     * returned.
     */
    public Uri getDefaultTimerUri() {
        if (FunctionUtils.isSupportmNoSpotifyTimerSound() && AlarmPrefs.isOverseaOldData(context)) {
            Uri defaultUri = getInternalRingtoneUriByPath("/system/media/audio/notifications/Timer.ogg");
            if (defaultUri != null) {
                return defaultUri;
            }
        }
        return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Null or empty input becomes the silence marker. A non-internal uri of media type is
     * converted from a media-documents uri into a media store uri, and any conversion that yields
     * null, such as a uri with another authority, falls back to the settings default-alarm alias.
     * Internal, silence and Spotify uris are returned unchanged.
     */
    public Uri normalizeUri(Uri uri) {
        Uri newUri = uri;
        if (newUri == null || TextUtils.isEmpty(String.valueOf(newUri))) {
            newUri = Uri.parse("vivo.ring.silence");
        } else  if (!isInternalRingtone(newUri) && MEDIA_TYPE == getUriType(newUri)) {
            newUri = getUriFromDocumentUri(newUri);
            if (newUri == null) {
                newUri = Uri.parse("content://settings/system/alarm_alert");
            }
        }
        LogUtils.logDebug(TAG, "newUri is " + newUri);
        return newUri;
    }

    /**
     * Reads the first row of the uri after resolving a default alias. On S and later, or when the
     * track-title property is enabled, DISPLAY_NAME is read; otherwise TITLE is read. A null value
     * gives " ", while no agreement, no rows or a failed query give the "none" string.
     */
    public String getVibrateMatchTag(Uri uri) {
        if (!AlarmPrefs.isAgreeAccessMedia(context)) {
            LogUtils.logDebug(TAG, "getVibrateMatchTag = not agree access media");
            return context.getResources().getString(R.string.none);
        }

        String ringtoneTag = context.getResources().getString(R.string.none);
        if (RingtoneManager.isDefault(uri)) {
            uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.getDefaultType(uri));
        }

        try ( Cursor cursor = context.getContentResolver().query(uri,
                null, null, null, null)){
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex;
                if (VersionUtils.isAtLeastS() || SystemPropertyUtils.isTrackTitleSoundEnabled()) {
                    columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                } else {
                    columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                }
                ringtoneTag = columnIndex != -1 && cursor.getString(columnIndex) != null ? cursor.getString(columnIndex) : " ";
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getVibrateMatchTag = e:" + e);
        }
        LogUtils.logDebug(TAG, "getVibrateMatchTag =  ringtoneTag:" + ringtoneTag);
        return ringtoneTag;
    }

    /**
     * Returns true when any file in the system alarms directory has "weather_" in its name, which
     * is the same pattern getSystemRingtoneCursor filters out for alarms; any exception gives
     * false.
     */
    @SuppressLint("SecDev_Quality_DR_48")
    public boolean hasWeatherRingtone() {
        File file = new File("/system/media/audio/alarms/");
        try {
            if (file.exists() && file.isDirectory()) {
                File[] fileList = file.listFiles();
                for (File value : fileList) {
                    if (value.getName().contains("weather_")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "hasWeatherRingtone exception:" + e);
        }
        return false;
    }

    /**
     * After resolving a default alias, returns true only for uris whose text contains the internal
     * or external audio media path; a null result gives false.
     */
    public boolean isMediaAudioUri(Uri uri) {
        if(RingtoneManager.isDefault(uri)) {
            uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.getDefaultType(uri));
        }
        if (uri == null) {
            return false;
        }
        String uriStr = uri.toString();
        return uriStr.contains("media/internal/audio") || uriStr.contains("media/external/audio");
    }

    public boolean isInternalRingtone(Uri uri) {
        if (uri == null) {
            return false;
        }
        if (RingtoneManager.isDefault(uri)) {
            LogUtils.logDebug(TAG, "uri:" + uri);
            uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.getDefaultType(uri));
            LogUtils.logDebug(TAG, "uri:" + uri);
        }
        boolean flag = false;
        String alertPath = String.valueOf(uri);
        if (TextUtils.isEmpty(alertPath)) {
            return false;
        }
        // A copied ringtone counts as internal when its recorded source is internal
        if (alertPath.contains("media/internal/audio") || alertPath.contains("/system/media/audio/alarms")
                || alertPath.contains("/system/media/audio/notifications")) {
            flag = true;
        } else if (alertPath.contains(alarmDirPath)) {
            flag = isInternalRingtone(Uri.parse(AlarmPrefs.getAlarmUri(context)));
        } else if (alertPath.contains(timerDirPath)) {
            flag = isInternalRingtone(Uri.parse(RingtoneBackup.getTimerUri(context)));
        }
        LogUtils.logDebug(TAG, "isInternalRingtone = flag:" + flag + ",alertPath:" + alertPath);
        return flag;
    }
    /**
     * handleType 1 copies and handleType 0 deletes; a null uri blocks only the copy. The integers
     * are passed as (handleType, type), matching params[0] and params[1] in doInBackground.
     */
    public void handleRingtone(Uri ringtone, int type, int handleType) {
        if (handleType == 1 && ringtone == null) {
            return;
        }
        if (!AlarmPrefs.isAgreeAccessMedia(context)) {
            LogUtils.logDebug(TAG, "handleRingtone = not agree access media");
            return;
        }
        // Each task gets its own uri when it is created.
        new HandleRingtoneTask(ringtone).execute(handleType, type);
    }

    /**
     * The inner class reaches the enclosing singleton's copy and delete methods and runs them off
     * the calling thread; a handleType other than 0 or 1 does nothing.
     */
    @SuppressLint("StaticFieldLeak")
    private final class HandleRingtoneTask extends AsyncTask<Integer, Void, Void> {

        /**
         * The uri is captured at construction because the execute parameters carry only the two
         * integers.
         */
        private final Uri taskUri;

        HandleRingtoneTask(Uri taskUri) {
            this.taskUri = taskUri;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            LogUtils.logDebug(TAG, "doInBackground params =:" + params[0] + ",type:" + params[1]);
            if (params[0] == 1) {
                copyRingtone(taskUri, params[1]);
            } else if (params[0] == 0) {
                deleteRingtone(params[1]);
            }
            return null;
        }
    }

}
