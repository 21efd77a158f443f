/*
 * Plays the predefined click vibration through the system Vibrator service each time play is
 * called. After release drops the service reference play does nothing; a device with no vibrator
 * also gets nothing.
 */
package utils;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * A short tap of the vibrator when a timer starts. The type names the feedback of the caller's
 * scene; every type plays the same click here.
 */
public class FeedbackPlayer {
    private Vibrator vibrator;

    public FeedbackPlayer(Context context, int type) {
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void play() {
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
        }
    }

    public void release() {
        vibrator = null;
    }
}
