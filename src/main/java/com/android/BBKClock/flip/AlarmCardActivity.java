/*
 * Hosts the flip-cover card pages in the window's content frame and relays system time broadcasts
 * to the home card. onCreate places the home fragment once and registers the time-change receiver
 * for the activity's whole lifetime. The minute-tick receiver lives only between onStart and
 * onStop, so ticks are not handled while the card is hidden. Both receivers look the home fragment
 * up by its tag on every broadcast and do nothing when it is absent.
 */
package com.android.BBKClock.flip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.BBKClock.base.BaseFragmentActivity;
import com.android.BBKClock.flip.alarmcard.AlarmCardHomeFragment;

import app.util2.LogUtils;

/**
 * Flip-cover alarm card. It hosts AlarmCardHomeFragment at the bottom of the fragment stack and
 * the pages the home card opens over it (the voice create page), and passes minute ticks and
 * time, time zone and date changes on to the home card.
 */
public class AlarmCardActivity extends BaseFragmentActivity {
    private static final String TAG = "AlarmCardActivity";
    /**
     * The tag under which the home page is shown and later found; showing it and looking it up
     * must use the same string.
     */
    private static final String HOME_FRAGMENT_TAG = "AlarmCardHomeFragment";

    /** 分钟变化的广播*/
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Looked up on each tick rather than kept in a field, so a home fragment recreated by
            // the fragment manager is still found.
            AlarmCardHomeFragment home = getHomeFragment();
            if (home != null) {
                home.updateSkipOnceAlarms();
            }
        }
    };

    /** 时间、时区、日期变化的广播*/
    private final BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.logDebug(TAG, intent.getAction());
            AlarmCardHomeFragment home = getHomeFragment();
            if (home != null) {
                home.onTimeChanged(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager brings the stack back itself.
        if (savedInstanceState == null) {
            fragmentNavigator.showFragment(getContainerId(), new AlarmCardHomeFragment(), HOME_FRAGMENT_TAG, true);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        // Registered in onCreate and removed in onDestroy, so time, time zone and date changes
        // reach the home card even while the activity is stopped.
        registerReceiver(timeChangeReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Puts a page over the current one; back (or the page itself) pops it again.
     */
    public void addFragment(Fragment fragment, String tag, boolean isAnim) {
        fragmentNavigator.showFragmentWithAnim(getContainerId(), fragment, tag, true, isAnim);
    }

    private AlarmCardHomeFragment getHomeFragment() {
        Fragment fragment = fragmentNavigator.getFragment(HOME_FRAGMENT_TAG);
        // Null when the tag names nothing or names another type; the receivers treat null as
        // nothing to do.
        return fragment instanceof AlarmCardHomeFragment ? (AlarmCardHomeFragment) fragment : null;
    }

    /** The pages fill the window's content frame; the activity has no layout of its own. */
    @Override
    protected int getContainerId() {
        return android.R.id.content;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the default back handling does not run; the
        // activity finishes only when canGoBack returns false.
        if (!canGoBack()) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so minute ticks arrive only while the activity is
        // started.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK), Context.RECEIVER_EXPORTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(timeTickReceiver);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, matching the registration made in onCreate.
        unregisterReceiver(timeChangeReceiver);
        super.onDestroy();
    }
}
