/*
 * A state list background with two solid colours: a colour resource while the row is pressed,
 * transparent otherwise.
 */
package t4;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;

/**
 * Row background of the skip-once dialog: clear at rest, tinted while pressed.
 */
public class SkipOnceBackgroundDrawable extends StateListDrawable {
    public SkipOnceBackgroundDrawable(Context context) {
        addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(ContextCompat.getColor(context, R.color.skip_once_item_pressed)));
        // The empty state set matches every state and StateListDrawable takes the first match, so
        // this entry must stay after the pressed one or the pressed colour would never show.
        addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
    }
}
