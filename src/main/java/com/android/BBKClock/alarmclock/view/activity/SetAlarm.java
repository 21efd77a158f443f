/*
 * Hosts the alarm editing screens full-screen and picks the first fragment from the launching
 * intent. A remind-way action opens the remind-way page, and an intent_tag opens an alarm built
 * from the intent's own extras. Otherwise the extraBundle's tag selects the fragment. The activity
 * also records the display mode, so that a fold or unfold can recreate it.
 */
package com.android.BBKClock.alarmclock.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.view.fragment.SetAlarmFragment;
import com.android.BBKClock.alarmclock.view.fragment.SetCustomRingtoneFragment;
import com.android.BBKClock.alarmclock.view.fragment.SetRemindWayFragment;
import com.android.BBKClock.base.BaseFragmentActivity;
import com.google.android.material.R;

import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.DisplayModeUtils;
import app.util2.StatusBarUtils;

import view.callback.CompletionListener;

public class SetAlarm extends BaseFragmentActivity {

  private static final String TAG = SetAlarm.class.getSimpleName();
  public int uiMode;
  private Bundle extras;

  /**
   * 应用窗口动画效果。
   */
  private void applyWindowAnimation() {
    // Without extras no animation is set at all, whatever fromDialog would have held.
    if (extras == null) {
      return;
    }
    boolean fromDialog = extras.getBoolean("fromDialog", false);
    int windowAnimationsStyle;
    // getIdentifier returns 0 when the platform style is missing, and the check below then sets no
    // animation.
    if (LockScreenUtils.isReduceMotion(getApplicationContext())) {
      windowAnimationsStyle = getResources().getIdentifier("vigourNewBuildActivityWeak", "style", "android");
    } else {
      windowAnimationsStyle = getResources().getIdentifier("vigourNewBuildActivity", "style", "android");
    }
    if (windowAnimationsStyle != 0 && !fromDialog) {
      getWindow().setWindowAnimations(windowAnimationsStyle);
    }
  }

  /**
   * 处理应用意图。
   */
  private void handleRemindWayIntent() {
    if (extras == null) {
      return;
    }
    LogUtils.logDebug(TAG, "handleExternalAppIntent:" + extras.getString("intent_tag"));
    // Forces the is_clock_start_remind_way flag to false in the shared extras before the fragment
    // receives them.
    extras.putBoolean("is_clock_start_remind_way", false);
    Fragment fragment = SetRemindWayFragment.newInstance(extras);
    showFragment(fragment, SetRemindWayFragment.TAG, true, false);
  }


  /**
   * 处理普通原子技能意图。
   *
   * @param intent 包含意图数据的对象。
   * @param tag    任务标签。
   */
  private void openAtomicSkillAlarm(Intent intent, String tag) {
    Bundle bundle = new Bundle();
    // The alarm is built from the whole intent, not from extraBundle.
    Alarm atomicAlarm = new Alarm(intent);
    LogUtils.logDebug(TAG, "initAtomicSkillData:" + atomicAlarm);
    bundle.putParcelable("intent_create_alarm", atomicAlarm);
    bundle.putBoolean("KEY_INTENT_GOTO_ALARM_LIST", true);
    Fragment fragment = SetAlarmFragment.newInstance(bundle);
    // The caller's intent_tag string becomes the fragment tag in the navigator.
    showFragment(fragment, tag, true, false);
  }


  @Override
  protected int getContainerId() {
    return R.id.container;
  }

  @Override
  public void onBackPressed() {
    // onComplete runs even when the back press is then swallowed by an open search view, which is
    // read first, as onComplete leaves it.
    Fragment fragment = fragmentNavigator.getCurrentFragment();
    boolean searchShown = fragment instanceof SetCustomRingtoneFragment && ((SetCustomRingtoneFragment) fragment).isSearchViewShown();
    if (fragment instanceof CompletionListener) {
      ((CompletionListener) fragment).onComplete();
    }
    if (searchShown) {
      return;
    }
    canGoBack();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    int currentMode = DisplayModeUtils.getDisplayMode(this);
    // Only a switch between folded and expanded modes, in either direction, recreates the
    // activity. uiMode is set only in onCreate, so after recreate it holds the new mode, while
    // changes that do not cross folded/expanded leave it at the old value.
    if (uiMode != currentMode) {
      if ((DisplayModeUtils.isFoldedMode(currentMode) && DisplayModeUtils.isExpandedMode(uiMode))
              || (DisplayModeUtils.isFoldedMode(uiMode) && DisplayModeUtils.isExpandedMode(currentMode))) {
        recreate();
      }
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Read before super.onCreate, so the mode is recorded even for a restored instance.
    uiMode = DisplayModeUtils.getDisplayMode(this);
    StatusBarUtils.setStatusBarAndNavigationBar(this);
    super.onCreate(savedInstanceState);
    setContentView(2131492900);
    // On recreation the intent is not processed again, so no second initial fragment is shown.
    if (savedInstanceState != null) {
      return;
    }
    try {
      Intent flatIntent = getIntent();
      String action = flatIntent.getAction();
      extras = flatIntent.getBundleExtra("extraBundle");
      // Remind-way launches keep the default window animation.
      if (!"com.vivo.BBKClock.REMIND_WAY".equals(action)) {
        applyWindowAnimation();
      }
      if ("com.vivo.BBKClock.REMIND_WAY".equals(action)) {
        handleRemindWayIntent();
      } else {
        String intent_tag = flatIntent.getStringExtra("intent_tag");
        if (!TextUtils.isEmpty(intent_tag)) {
          openAtomicSkillAlarm(flatIntent, intent_tag);
        } else if (extras != null) {
          String tag = extras.getString("tag");
          // Any tag other than SetAlarmFragment.TAG passes a null fragment to showFragment under
          // that tag.
          Fragment f = SetAlarmFragment.TAG.equals(tag) ? SetAlarmFragment.newInstance(extras) : null;
          showFragment(f, tag, true, false);
        }
      }
    } catch (Exception e) {
      LogUtils.logErrorTagged(TAG, "onCreate:" + e);
      finish();
    }
  }
}
