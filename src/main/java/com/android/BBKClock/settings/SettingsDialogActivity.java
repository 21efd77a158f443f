/*
 * Shows SettingsFragment in a modal activity when launched with the "SettingsFragment" source tag.
 * A FragmentSwitcher bound to the support fragment manager keeps the fragment stack and saves and
 * restores its state. showFragment shows a fragment at once or posts it 60 ms later on the main
 * looper. Back presses let a CompletionListener fragment finish before popping or closing.
 */
package com.android.BBKClock.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.BBKClock.settings.fragment.SettingsFragment;
import com.torviria.widget.fenladex.VModalActivity;

import app.util2.LogUtils;

import fragment.FragmentSwitcher;

import view.callback.CompletionListener;

public class SettingsDialogActivity extends VModalActivity {

    private static final String TAG2 = "SettingsDialogActivity";

    /**
     * Created in onCreate before state restore; canGoBack, showFragment, onBackPressed and
     * onSaveInstanceState all need it to be set.
     */
    private FragmentSwitcher fragmentNavigator;
    /**
     * Main-looper handler used only for the delayed fragment display.
     */
    private Handler handler;

    public boolean canGoBack() {
        // Returns popFragment's result; onBackPressed finishes the activity when it is false.
        return fragmentNavigator.popFragment();
    }

    public void showFragment(Fragment fragment, String tag, boolean isAdd, boolean isDelayShow) {
        if (isDelayShow) {
            // The delayed show passes true as the last argument and the immediate one passes
            // false; fragment, tag and isAdd are captured as given.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragmentNavigator.showFragmentWithAnim(2131296650, fragment, tag, isAdd, true);
                }
            }, 60);
        } else {
            fragmentNavigator.showFragmentWithAnim(2131296650, fragment, tag, isAdd, false);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = fragmentNavigator.getCurrentFragment();
        if (fragment instanceof CompletionListener) {
            ((CompletionListener) fragment).onComplete();
        }
        if (!canGoBack()) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug(TAG2, "onCreate");
        setContentView(2131492908);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        handler = new Handler(Looper.getMainLooper());
        fragmentNavigator = new FragmentSwitcher(getSupportFragmentManager());
        // Restore runs before the savedInstanceState check, so the switcher's state comes back
        // even though the intent is not read again.
        fragmentNavigator.restoreState(savedInstanceState);
        Intent intent = getIntent();
        if (savedInstanceState != null) {
            return;
        }
        if (intent != null) {
            try {
                String fragmentTag = intent.getStringExtra("DIALOG_ACTIVITY_SOURCE_TAG");
                // Any other tag, or none, shows nothing; a missing bundle reaches newInstance as
                // null.
                if ("SettingsFragment".equals(fragmentTag)) {
                    Bundle bundle = intent.getBundleExtra("DIALOG_ACTIVITY_BUNDLE");
                    SettingsFragment settingsFragment = SettingsFragment.newInstance(bundle);
                    showFragment(settingsFragment, fragmentTag, true, false);
                }
            } catch (Exception ex) {
                LogUtils.logErrorTagged(TAG2, "onCreate error: " + ex);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate.
        fragmentNavigator.saveState(outState);
    }
}
