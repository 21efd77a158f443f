/*
 * Maps a tab tag to a new fragment through a string switch. A null tag throws NullPointerException
 * and an unknown tag throws IllegalArgumentException, so callers must pass one of the four names.
 */
package factory;

import android.os.Bundle;

import com.android.BBKClock.alarmclock.view.fragment.ClockFragment;
import com.android.BBKClock.base.BaseFragment;
import com.android.BBKClock.stopwatch.view.StopwatchFragment;
import com.android.BBKClock.timer.view.fragment.TimerFragment;
import com.android.BBKClock.worldclock.view.WorldTimeFragment;

/**
 * Creates the launcher's tab fragments by their tags (the fragments' simple names).
 */
public final class FragmentFactory {
    private FragmentFactory() {
    }

    /**
     * The arguments, when not null, reach the new fragment.
     */
    public static BaseFragment create(String tag, Bundle args) {
        BaseFragment fragment;
        switch (tag) {
            case "ClockFragment":
                fragment = new ClockFragment();
                break;
            case "WorldTimeFragment":
                fragment = new WorldTimeFragment();
                break;
            case "StopwatchFragment":
                // The stopwatch and timer fragments build themselves through newInstance with the
                // arguments, so they return early and skip the setArguments below.
                return StopwatchFragment.newInstance(args);
            case "TimerFragment":
                return TimerFragment.newInstance(args);
            default:
                throw new IllegalArgumentException("No tab fragment for tag " + tag);
        }
        // Without arguments, the clock and world time fragments get none set.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }
}
