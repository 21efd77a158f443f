/*
 * Hosts the settings screens as fragments and picks the first one from the launching intent. A
 * "settings" come_from extra opens SettingsFragment, and the ringtone picker action opens
 * SetRingtoneFragment with the existing ringtone URI. A dialog source tag chooses among three
 * fragments using the intent's bundle, and anything else falls back to SettingsFragment. Back
 * presses first let a CompletionListener fragment finish its work, then go back or close the
 * activity.
 */
package com.android.BBKClock.settings;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.BBKClock.alarmclock.view.fragment.SetCustomRingtoneFragment;
import com.android.BBKClock.alarmclock.view.fragment.SetRingtoneFragment;
import com.android.BBKClock.base.BaseFragmentActivity;
import com.android.BBKClock.base.BaseSpaceFragment;
import com.android.BBKClock.settings.fragment.FestivalEditFragment;
import com.android.BBKClock.settings.fragment.SettingsFragment;
import com.google.android.material.R;

import app.util2.FontUtils;
import app.util2.LogUtils;
import app.util2.StatusBarUtils;

import view.callback.CompletionListener;

public class SettingsActivity extends BaseFragmentActivity {
    private static final String TAG = "SettingsActivity";

    @Override
    protected int getContainerId() {
        return R.id.container;
    }

    @Override
    public void onBackPressed() {
        // onComplete runs before any back handling, even when the search view then consumes the
        // press; whether a search is shown is read first, as onComplete leaves it.
        Fragment fragment = fragmentNavigator.getCurrentFragment();
        boolean searchShown = fragment instanceof SetCustomRingtoneFragment
                && ((SetCustomRingtoneFragment) fragment).isSearchViewShown();
        if (fragment instanceof CompletionListener) {
            ((CompletionListener) fragment).onComplete();
        }
        if (searchShown) {
            return;
        }
        // When canGoBack reports false, the activity finishes instead.
        if (!canGoBack()) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarAndNavigationBar(this);
        super.onCreate(savedInstanceState);
        setContentView(2131492900);
        ViewGroup viewGroup = findViewById(2131297043);
        // The navigation bar view supplied by the base class is detached from the inflated
        // layout's group.
        viewGroup.removeView(getNavigationBar());
        FontUtils.loadFontType(getApplicationContext());
        // On recreation the fragment manager restores the earlier fragments, so adding one here
        // would create a second copy.
        if (savedInstanceState != null) {
            return;
        }
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String comeSource = intent.getStringExtra("come_from");
                String action = intent.getAction();
                String dialogTag = intent.getStringExtra("DIALOG_ACTIVITY_SOURCE_TAG");
                Fragment fragment = null;
                // isAdd stays true except for FestivalEditFragment; it is passed to showFragment,
                // which is called with no delay.
                boolean isAdd = true;
                Bundle bundle = new Bundle();
                // Checks run in order: come_from wins over the action, which wins over the dialog
                // tag; an intent with come_from "settings" and the picker action opens
                // SettingsFragment with fromClock false.
                if ("settings".equals(comeSource)) {
                    bundle.putBoolean("fromClock", false);
                    fragment = SettingsFragment.newInstance(bundle);
                } else if ("com.vivo.BBKClock.RINGTONEPICKER".equals(action)) {
                    Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
                    bundle.putParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
                    bundle.putString(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(2131689636));
                    fragment = SetRingtoneFragment.newInstance(bundle);

                } else if (!TextUtils.isEmpty(dialogTag)) {
                    // A missing bundle becomes an empty one, so FestivalEditFragment still
                    // receives the cancel-notification action.
                    Bundle pBundle = intent.getBundleExtra("DIALOG_ACTIVITY_BUNDLE");
                    if (pBundle == null) {
                        pBundle = new Bundle();
                    }
                    switch (dialogTag) {
                        case "FestivalEditFragment":
                            pBundle.putString(
                                    "action",
                                    "com.vivo.BBKClock.cancel.notification"
                            );
                            isAdd = false;
                            fragment = FestivalEditFragment.newInstance(pBundle);
                            break;
                        case "SetRingtoneFragment":
                            fragment = SetRingtoneFragment.newInstance(pBundle);
                            break;
                        case "SettingsFragment":
                            fragment = SettingsFragment.newInstance(pBundle);
                            break;
                        // An unknown tag leaves fragment null, so nothing is shown.
                        default:
                            break;
                    }
                } else {
                    // The fallback gets the empty bundle, without the fromClock flag.
                    fragment = SettingsFragment.newInstance(bundle);
                }
                if (fragment != null) {
                    // The fragment class's simple name serves as its tag.
                    showFragment(fragment, fragment.getClass().getSimpleName(), isAdd, false);
                }
            }
        } catch (Exception ex) {
            LogUtils.logErrorTagged(TAG, "onCreate:" + ex);
            // Any failure while choosing or showing the first fragment closes the activity.
            finish();
        }
    }
}
