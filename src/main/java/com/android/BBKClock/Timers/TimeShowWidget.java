/*
 * Shows a timer value as six digit views, two each for hours, minutes and seconds, plus two dot
 * views, all found by id once the layout is inflated. onFinishInflate applies the shared digit
 * typeface, or for a set of languages a fixed pixel text size instead. setTime then splits each
 * value into tens and ones and writes each digit through SettingsHelper.formatDigit.
 */
package com.android.BBKClock.Timers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.android.BBKClock.R;
import com.android.BBKClock.view.DigitalTextFont;
import com.android.BBKClock.utils.SettingsHelper;

import java.util.Locale;

public class TimeShowWidget extends RelativeLayout {
    /**
     * Kept for the typeface and dimension lookups in onFinishInflate.
     */
    private Context context = null;

    private DigitalTextFont hourTensText = null;
    private DigitalTextFont hourOnesText = null;
    private DigitalTextFont minuteTensText = null;
    private DigitalTextFont minuteOnesText = null;
    private DigitalTextFont secondTensText = null;
    private DigitalTextFont secondOnesText = null;
    private DigitalTextFont hourDotText = null;
    private DigitalTextFont minuteDotText = null;

    private int defaultColor = 0xFF9900;

    public TimeShowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hourTensText = (DigitalTextFont) this.findViewById(R.id.hour_0);
        hourOnesText = (DigitalTextFont) this.findViewById(R.id.hour_1);
        hourDotText = (DigitalTextFont) this.findViewById(R.id.hour_dot);
        minuteTensText = (DigitalTextFont) this.findViewById(R.id.minute_0);
        minuteOnesText = (DigitalTextFont) this.findViewById(R.id.minute_1);
        minuteDotText = (DigitalTextFont) this.findViewById(R.id.minute_dot);
        secondTensText = (DigitalTextFont) this.findViewById(R.id.second_0);
        secondOnesText = (DigitalTextFont) this.findViewById(R.id.second_1);
        Typeface typeface = SettingsHelper.getInstance(context).getDigitTypeface();

        // These languages keep their own font and use a fixed text size instead
        if (Locale.getDefault().getLanguage().equals("ne")
                || Locale.getDefault().getLanguage().equals("bn")
                || Locale.getDefault().getLanguage().equals("ar")
                || Locale.getDefault().getLanguage().equals("mr")
                || Locale.getDefault().getLanguage().equals("as")
        ) {
            // The unit is pixels because getDimension already returns a pixel value.
            hourTensText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.timer_and_stopwatch_text_size));
            hourOnesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.timer_and_stopwatch_text_size));
            hourDotText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.timer_and_stopwatch_text_size));
            minuteTensText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.timer_and_stopwatch_text_size));
            minuteOnesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.timer_and_stopwatch_text_size));
            minuteDotText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.timer_and_stopwatch_text_size));
            secondTensText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.timer_and_stopwatch_text_size));
            secondOnesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.timer_and_stopwatch_text_size));
        } else {
            hourTensText.setTypeface(typeface);
            hourOnesText.setTypeface(typeface);
            hourDotText.setTypeface(typeface);
            minuteTensText.setTypeface(typeface);
            minuteOnesText.setTypeface(typeface);
            minuteDotText.setTypeface(typeface);
            secondTensText.setTypeface(typeface);
            secondOnesText.setTypeface(typeface);
        }

    }

    /**
     * Each value is split by integer division and remainder: 45 gives 4 and 5, and 7 gives 0 and
     * 7. Math.abs keeps the digits of a negative value non-negative, so -5 gives 0 and 5.
     */
    public void setTime(int hour, int minute, int second) {
        hourTensText.setText(SettingsHelper.formatDigit((long) Math.abs(hour / 10)));
        hourOnesText.setText(SettingsHelper.formatDigit((long) Math.abs(hour % 10)));

        minuteTensText.setText(SettingsHelper.formatDigit((long) Math.abs(minute / 10)));
        minuteOnesText.setText(SettingsHelper.formatDigit((long) Math.abs(minute % 10)));

        secondTensText.setText(SettingsHelper.formatDigit((long) Math.abs(second / 10)));
        secondOnesText.setText(SettingsHelper.formatDigit((long) Math.abs(second % 10)));
    }

}
