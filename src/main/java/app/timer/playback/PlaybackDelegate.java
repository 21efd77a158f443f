/*
 * Alarm sound player contract: start with a fade, step the volume, pause, resume, stop, and
 * restore the alarm from a Bundle.
 */
package app.timer.playback;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public interface PlaybackDelegate {

    boolean updateVolume(Context context);
    boolean play2(Context context, Uri uri, long fadeDuration);
    void stop2(Context context);
    void pause2();
    void resume2();
    void restoreState(Bundle alarm);

}
