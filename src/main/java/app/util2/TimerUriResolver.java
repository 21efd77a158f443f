/*
 * Maps a ringtone URI and vibrate flag to a status: 3 for a silent URI, otherwise 2 with vibration
 * or 1 without.
 */
package app.util2;

import android.net.Uri;

import com.android.BBKClock.TimerApplication;

public class TimerUriResolver {
    public static int resolveStatus(Uri uri, int flag) {
        boolean isSilent = RingtoneUtils.getInstance(TimerApplication.getContext()).isSilenceUri(uri);
        boolean isVibrate = (flag != 0);
        if (!isSilent) {
            if (isVibrate) {
                return 2;
            }
            return 1;
        }
        return 3;
    }
}
