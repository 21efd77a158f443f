/*
 * Hosts one tab fragment, either the clock or the timer, chosen from the launching intent, and
 * controls its options menu. onCreate installs the skin layout factory, sets the ROM-version flags
 * in FeatureFlags, builds the fragment in initFragment and commits it in showFragment. That order
 * matters because showFragment needs the fragment that initFragment creates. Each onStart queues a
 * message whose handler calls revealFragment, which makes the fragment's view visible and calls
 * its onShown.
 */
package com.android.BBKClock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.BBKClock.AlertClock.SettingsActivity;
import com.android.BBKClock.R;
import com.android.BBKClock.skin.SkinLayoutFactory;
import com.android.BBKClock.utils.FeatureFlags;

public class CTSfragment extends FragmentActivity {

    private BaseFragment fragment;
    public FragmentManager fragmentManager;

    private int tabIndex = 0;
    // Message 0 shows the fragment once the activity has started
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    revealFragment();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate and setContentView so that views inflated from
        // cts_main_fragment go through the skin factory.
        getLayoutInflater().setFactory(new SkinLayoutFactory());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cts_main_fragment);
        // These static flags are only raised here and never cleared, so once set they stay true
        // for other code that reads FeatureFlags.
        if (FtBuild.getRomVersion() >= FeatureFlags.romVersionMin){
            FeatureFlags.flagAbove = true;
        }
        if (FtBuild.getRomVersion() == FeatureFlags.romVersionTarget){
            FeatureFlags.flagEqual = true;
        }
        initFragment();
        showFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Sending a message instead of calling revealFragment directly delays the call until after
        // onStart returns, so the fragment committed in onCreate has been started with the
        // activity before getView is used. It runs on every start, including a return from
        // SettingsActivity.
        handler.sendEmptyMessage(0);
    }

    private void showFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragcontent, fragment);
        transaction.commit();
    }

    private void initFragment() {
        // Calling equals on the literal tolerates a missing extra: null or any value other than
        // timer takes the clock branch, and tabIndex stays 0.
        if ("timer".equals(getIntent().getStringExtra("cts_tab"))) {
            tabIndex = 3;
            fragment = TabFragmentFactory.create("TimerFragment");
        } else {
            fragment = TabFragmentFactory.create("ClockFragment");
        }
    }

    private void revealFragment() {
        fragment.getView().setVisibility(View.VISIBLE);
        fragment.onShown();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.alarm_list_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_settings:
                // Returning true marks the settings item as handled; any other id falls through to
                // the superclass.
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While showAlertToast is set, each menu preparation shows a toast and returns false, so
        // no menu appears. Otherwise tabIndex 0 (clock) defers to super, and tabIndex 3 (timer)
        // reaches return false and gets no menu.
        if (FeatureFlags.showAlertToast) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.alert_toast), Toast.LENGTH_SHORT).show();
        } else {
            if (tabIndex == 0) {
                return super.onPrepareOptionsMenu(menu);
            }
        }
        return false;
    }
}
